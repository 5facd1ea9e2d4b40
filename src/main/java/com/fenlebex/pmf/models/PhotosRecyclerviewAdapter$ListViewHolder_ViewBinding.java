/*
 * Connects ListViewHolder's ivImage field to the iv_photos view of the item layout when
 * constructed, and clears that field again on unbind.
 */
package com.fenlebex.pmf.models;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlebex.pmf.R;

public class PhotosRecyclerviewAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private PhotosRecyclerviewAdapter.ListViewHolder target;

  @UiThread
  public PhotosRecyclerviewAdapter$ListViewHolder_ViewBinding(
      PhotosRecyclerviewAdapter.ListViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if iv_photos is missing or is not an ImageView, using the
    // field description in the message.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_photos, "field 'ivImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotosRecyclerviewAdapter.ListViewHolder target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
  }
}
