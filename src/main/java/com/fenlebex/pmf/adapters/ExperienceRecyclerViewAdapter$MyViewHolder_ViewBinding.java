/*
 * Wires the views of one experience row into the holder's fields and later clears them. The
 * constructor looks up each of the seventeen views by id in the inflated row and stores it on the
 * holder. unbind then drops the holder and every field reference. The holder's fields are only
 * usable after the constructor returns, and unbind may succeed only once per binding.
 */
package com.fenlebex.pmf.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.fenlebex.pmf.R;

public class ExperienceRecyclerViewAdapter$MyViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets it to null, which is how a second unbind call is detected.
   */
  private ExperienceRecyclerViewAdapter.MyViewHolder target;

  /**
   * Must run on the UI thread; source is the row's root view, and every id looked up below must
   * exist inside it.
   */
  @UiThread
  public ExperienceRecyclerViewAdapter$MyViewHolder_ViewBinding(ExperienceRecyclerViewAdapter.MyViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is not found under source or the view is not of the given
    // class, naming the field in the message. A layout change that drops or retypes one of these
    // views therefore fails when the row is created, not later during binding.
    target.llExperience = Utils.findRequiredViewAsType(source, R.id.ll_experience, "field 'llExperience'", LinearLayout.class);
    target.ivProfile = Utils.findRequiredViewAsType(source, R.id.iv_profile, "field 'ivProfile'", CircularImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSpent = Utils.findRequiredViewAsType(source, R.id.tv_spent, "field 'tvSpent'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_spent_amount, "field 'tvAmount'", TextView.class);
    target.tvFullExperience = Utils.findRequiredViewAsType(source, R.id.tv_full_exeprienceText, "field 'tvFullExperience'", TextView.class);
    target.tvShortExperience = Utils.findRequiredViewAsType(source, R.id.tv_short_description, "field 'tvShortExperience'", TextView.class);
    target.tvTapToSeeMore = Utils.findRequiredViewAsType(source, R.id.tv_tap_tosee_more, "field 'tvTapToSeeMore'", TextView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.tvListName = Utils.findRequiredViewAsType(source, R.id.tv_list_name, "field 'tvListName'", TextView.class);
    target.llImages = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'llImages'", LinearLayout.class);
    target.llShortText = Utils.findRequiredViewAsType(source, R.id.ll_shortText, "field 'llShortText'", LinearLayout.class);
    target.ivImage1 = Utils.findRequiredViewAsType(source, R.id.iv_add_image1, "field 'ivImage1'", ImageView.class);
    target.ivImage2 = Utils.findRequiredViewAsType(source, R.id.iv_add_image2, "field 'ivImage2'", ImageView.class);
    target.ivImage3 = Utils.findRequiredViewAsType(source, R.id.iv_add_image3, "field 'ivImage3'", ImageView.class);
    target.ivImage4 = Utils.findRequiredViewAsType(source, R.id.iv_add_image4, "field 'ivImage4'", ImageView.class);
    target.ivImage5 = Utils.findRequiredViewAsType(source, R.id.iv_add_image5, "field 'ivImage5'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExperienceRecyclerViewAdapter.MyViewHolder target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field stops the holder from referencing the row's views once the bindings are
    // released.
    target.llExperience = null;
    target.ivProfile = null;
    target.tvName = null;
    target.tvSpent = null;
    target.tvAmount = null;
    target.tvFullExperience = null;
    target.tvShortExperience = null;
    target.tvTapToSeeMore = null;
    target.tvEdit = null;
    target.tvListName = null;
    target.llImages = null;
    target.llShortText = null;
    target.ivImage1 = null;
    target.ivImage2 = null;
    target.ivImage3 = null;
    target.ivImage4 = null;
    target.ivImage5 = null;
  }
}
