/*
 * Finds the enlarged photo's ImageView in an inflated row, stores it in the holder's ivImage
 * field, and lets unbind drop that reference once.
 */
package com.fenlebex.pmf.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenlebex.pmf.R;

public class PhotosEnlargeRecyclarViewAdapter$ListViewHolder_ViewBinding implements Unbinder {
  private PhotosEnlargeRecyclarViewAdapter.ListViewHolder target;

  @UiThread
  public PhotosEnlargeRecyclarViewAdapter$ListViewHolder_ViewBinding(
      PhotosEnlargeRecyclarViewAdapter.ListViewHolder target, View source) {
    this.target = target;

    // Throws if the layout lacks this id or the view is not an ImageView.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_enlarge, "field 'ivImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotosEnlargeRecyclarViewAdapter.ListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImage = null;
  }
}
