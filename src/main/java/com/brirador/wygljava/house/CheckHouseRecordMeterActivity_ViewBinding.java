/*
 * Binds the meter-recording screen's views to the fields of a CheckHouseRecordMeterActivity and
 * later releases them. The constructor looks up each view by its id inside the given root view and
 * stores it, cast to the expected widget type, in the matching field. unbind() sets every one of
 * those fields to null and then drops the activity reference. The two must run in that order, and
 * unbind() may run only once.
 */
package com.brirador.wygljava.house;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirador.delegate.widget.CommonTitleView;
import com.brirador.delegate.widget.XTextView;
import com.brirador.wygljava.R;
import com.brirador.wygljava.views.basic_views.MediaTakerGridView;

/**
 * The type parameter lets subclasses of the activity use this binder; the fields it sets must be
 * visible to this class.
 */
public class CheckHouseRecordMeterActivity_ViewBinding<T extends CheckHouseRecordMeterActivity> implements Unbinder {
  /**
   * Stays non-null from construction until unbind(); null means the bindings have already been
   * cleared.
   */
  protected T target;

  public CheckHouseRecordMeterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // If an id is missing from the layout or its view is not of the requested class, this fails
    // with an exception whose message includes the quoted field description.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", CommonTitleView.class);
    target.tvHouseId = Utils.findRequiredViewAsType(source, R.id.tv_house_id, "field 'tvHouseId'", XTextView.class);
    target.tvOwner = Utils.findRequiredViewAsType(source, R.id.tv_owner, "field 'tvOwner'", XTextView.class);
    target.tvReceiveState = Utils.findRequiredViewAsType(source, R.id.tv_receive_state, "field 'tvReceiveState'", XTextView.class);
    target.tvReceiveDate = Utils.findRequiredViewAsType(source, R.id.tv_receive_date, "field 'tvReceiveDate'", XTextView.class);
    target.etElectricMeter = Utils.findRequiredViewAsType(source, R.id.et_electric_meter, "field 'etElectricMeter'", EditText.class);
    target.etElectricMeterNumber = Utils.findRequiredViewAsType(source, R.id.et_electric_meter_number, "field 'etElectricMeterNumber'", EditText.class);
    target.etWaterMeter = Utils.findRequiredViewAsType(source, R.id.et_water_meter, "field 'etWaterMeter'", EditText.class);
    target.etWaterMeterNumber = Utils.findRequiredViewAsType(source, R.id.et_water_meter_number, "field 'etWaterMeterNumber'", EditText.class);
    target.etNaturalGasMeter = Utils.findRequiredViewAsType(source, R.id.et_natural_gas_meter, "field 'etNaturalGasMeter'", EditText.class);
    target.etNaturalGasMeterNumber = Utils.findRequiredViewAsType(source, R.id.et_natural_gas_meter_number, "field 'etNaturalGasMeterNumber'", EditText.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.photoPicker = Utils.findRequiredViewAsType(source, R.id.photo_picker, "field 'photoPicker'", MediaTakerGridView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    // The peak and valley rows are bound as whole LinearLayout containers, apart from their
    // EditText inputs further down.
    target.llPeakElectric = Utils.findRequiredViewAsType(source, R.id.ll_peak_electric, "field 'llPeakElectric'", LinearLayout.class);
    target.llValleyElectric = Utils.findRequiredViewAsType(source, R.id.ll_valley_electric, "field 'llValleyElectric'", LinearLayout.class);
    target.tvElectricMeterNumber = Utils.findRequiredViewAsType(source, R.id.tv_electric_meter_number, "field 'tvElectricMeterNumber'", TextView.class);
    target.etPeakElectricMeterNum = Utils.findRequiredViewAsType(source, R.id.et_peak_electric_meter_num, "field 'etPeakElectricMeterNum'", EditText.class);
    target.etValleyElectricMeterNum = Utils.findRequiredViewAsType(source, R.id.et_valley_electric_meter_num, "field 'etValleyElectricMeterNum'", EditText.class);
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tv_preview, "field 'tvPreview'", TextView.class);
  }

  @Override
  public void unbind() {
    // Reads the field into a local so the null check and the clearing below act on the same
    // reference.
    T target = this.target;
    // A second unbind() call lands here and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the activity from holding view references after unbinding.
    target.titleView = null;
    target.tvHouseId = null;
    target.tvOwner = null;
    target.tvReceiveState = null;
    target.tvReceiveDate = null;
    target.etElectricMeter = null;
    target.etElectricMeterNumber = null;
    target.etWaterMeter = null;
    target.etWaterMeterNumber = null;
    target.etNaturalGasMeter = null;
    target.etNaturalGasMeterNumber = null;
    target.etRemark = null;
    target.photoPicker = null;
    target.tvSubmit = null;
    target.llPeakElectric = null;
    target.llValleyElectric = null;
    target.tvElectricMeterNumber = null;
    target.etPeakElectricMeterNum = null;
    target.etValleyElectricMeterNum = null;
    target.tvPreview = null;

    // Dropping the target last is what makes any later unbind() throw at the check above.
    this.target = null;
  }
}
