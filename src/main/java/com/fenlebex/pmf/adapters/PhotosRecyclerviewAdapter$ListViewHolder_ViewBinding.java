/*
 * Puts the photo row's ImageView into the holder's ivImage field and throws if the id is missing
 * or not an ImageView. unbind clears that field.
 */
package com.fenlebex.pmf.adapters;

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

    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_photos, "field 'ivImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotosRecyclerviewAdapter.ListViewHolder target = this.target;
    // Unbinding twice is an error, because the first call nulls target and the second throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
  }
}
