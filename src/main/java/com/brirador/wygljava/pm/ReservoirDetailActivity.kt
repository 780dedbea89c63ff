/*
 * Shows the details of one reservoir project. initView reads the project id from the launching
 * intent. initData shows a loading indicator and asks the injected presenter to load that id. The
 * presenter then calls onLoadReservoirSuccess, which fills the text views and the status icon.
 * Tapping the contact phone opens a confirm dialog, and its confirm button dials the number shown.
 */
package com.brirador.wygljava.pm

import android.annotation.SuppressLint
import android.widget.TextView
import com.brirador.core.mvp.annotation.InjectPresenter
import com.brirador.delegate.base.BaseActivity
import com.brirador.delegate.dialog.DialogManager
import com.brirador.wygljava.R
import com.brirador.wygljava.agent.util.Utils
import com.brirador.wygljava.pm.bean.ReservoirBean

class ReservoirDetailActivity : BaseActivity(), ReservoirContact.DetailView {
    /**
     * Set in initView, so it must be assigned before initData passes it to the presenter.
     */
    private lateinit var mId: String

    @InjectPresenter
    private lateinit var mPresenter: ReservoirDetailPresenter

    override fun getLayoutId(): Int {
        return R.layout.activity_reservoir_detail
    }

    override fun initView() {
        setFullScreen()
        setStatusBar(resources.getColor(R.color.main_color), true)
        // If the extra is missing, this falls back to an empty string so the lateinit field is
        // always initialized before initData reads it.
        mId = intent.getStringExtra(EXTRA_ID) ?: ""
    }

    override fun initData() {
        // The presenter closes this indicator in both its success and failure callbacks.
        showLoading()
        mPresenter.loadReservoirById(mId)
    }

    override fun onLoadReservoirSuccess(bean: ReservoirBean) {
        setView(bean)
    }

    private fun setView(bean: ReservoirBean) {
        tvItemTitle.text = bean.projectName
        tvFormats.text = bean.formName
        tvCityCompany.text = bean.cityDepName
        tvDepartment.text = bean.busDepName
        tvContractAmount.text = bean.preContractFee
        tvStartDate.text = bean.bidDateTime
        tvProjectTracker.text = bean.trackUserName
        // Only the exact string "0" picks the first label; null or any other value picks the
        // second.
        tvCooperationProject.text =
            if (("0" == bean.isCooperation)) "是" else "否"
        tvScore.text = bean.projectScore
        tvUpdateDate.text = bean.updateDateTime
        // Status codes "2" to "5" each get their own icon. Any other value, including null, gets
        // the info-collection icon.
        ivState.setImageResource(
            when (bean.projectStatus) {
                "2" -> { R.drawable.icon_reservoir_initial_stage } //初步
                "3" -> { R.drawable.icon_reservoir_public_rellation } //公关
                "4" -> { R.drawable.icon_reservoir_detail } //详标
                "5" -> { R.drawable.icon_reservoir_bidding } //参投标
                else -> { R.drawable.icon_reservoir_info_collection } //信息收集
            }
        )

        tvCooperUserName.text = bean.cooperUserName
        tvCooperUserPhone.text = bean.cooperUserPhone
        tvCooperUserPost.text = bean.cooperUserPost
        // The dialog reads the phone text when it opens, not when this listener is set.
        tvCooperUserPhone.setOnClickListener { showDialog() }
    }

    private fun call(number: String) {
        Utils.callPhone(this, number)
    }


    @SuppressLint("ResourceAsColor")
    private fun showDialog() {
        // The chain returns the dialog's cancel TextView, not the dialog itself, so the value
        // named dialog here is that view and only its colour is changed.
        val dialog = DialogManager.getInstance()
            .showConfirmTitleDialog(
                mContext, "拨打电话", tvCooperUserPhone.text.toString(), "确认", "取消"
            ) { dialog, view ->
                dialog.dismiss()
                // The number is read from the text view at click time, so it is the same number
                // the dialog showed.
                call(tvCooperUserPhone.text.toString())
            }
            .getView<TextView>(R.id.tv_dialog_cancel)
        dialog.setTextColor(resources.getColor(R.color.color_blue_proceed))
    }

    companion object {
        /**
         * Callers launching this screen must put the project id under this key.
         */
        const val EXTRA_ID = "extra_id"
    }
}
