/*
 * Shows a paged list of reservoir records and lets the user narrow it with filters in a drawer
 * that opens from the right. Filter edits go into a draft map, mMap, while mFilterMap holds the
 * applied filters. Opening the drawer copies the applied filters into the draft, and confirm
 * copies the draft back, returns to page one and reloads. loadReservoir turns mFilterMap into
 * presenter arguments. onLoadReservoirSuccess replaces or appends the rows, updates the header
 * count and advances mPageNum. A department choice returns through onActivityResult, and the empty
 * view's button clears both maps and shows everything again.
 */
package com.brirador.wygljava.pm

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.brirador.core.http.result.Pager
import com.brirador.core.mvp.annotation.InjectPresenter
import com.brirador.core.utils.DensityUtil
import com.brirador.delegate.adapter.recycler.SimpleRecyclerAdapter
import com.brirador.delegate.adapter.recycler.ViewHolder
import com.brirador.delegate.adapter.recycler.decoration.DefaultItemDecoration
import com.brirador.delegate.base.BaseActivity
import com.brirador.delegate.utils.TimePickerUtil
import com.brirador.delegate.widget.XTextView
import com.brirador.rcwz.bean.SelectUserBean
import com.brirador.rcwz.ui.DepartmentSelectActivity
import com.brirador.wygljava.R
import com.brirador.wygljava.pm.bean.ReservoirBean
import java.text.SimpleDateFormat

/**
 * 蓄水池列表
 */
class ReservoirListActivity : BaseActivity(), ReservoirContact.View {

    /**
     * Receives the load requests; this activity implements the view callbacks, such as
     * onLoadReservoirSuccess, that take its results.
     */
    @InjectPresenter
    private lateinit var mPresenter: ReservoirListPresenter

    override fun getLayoutId() = R.layout.activity_reservoir_list

    /**
     * Request code used when a row opens the detail screen; onActivityResult matches it.
     */
    internal val RESULT_OPERATE_SUCCESS = 1001 // 详情页请求码
    /**
     * Request code for the department picker; an OK result writes the chosen department into the
     * draft map only.
     */
    private val RESULT_SELECT_DEPARTMENT_SUCCESS = 1002
    private lateinit var mAdapter: SimpleRecyclerAdapter<ReservoirBean>
    /**
     * Total count from the server's page info, shown in the header; it is overwritten on every
     * successful load, not only on page one.
     */
    private var mTotalCount = 0
    /**
     * Applied filters, the only map loadReservoir reads. Values are Strings except BID_RESULT,
     * which holds a BidResult. loadReservoir casts every key, so reset must have filled all of
     * them before the first load.
     */
    private var mFilterMap = hashMapOf<String, Any>()
    /**
     * Backing list handed to mAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private val mReservoirList = arrayListOf<ReservoirBean>()
    private lateinit var mInflate: View
    /**
     * Sent as the last argument of loadReservoirList; confirm derives it from isFiltered, and the
     * empty-view button sets it back to 1.
     */
    private var mMobileMode = 1 // 筛选时为0, 未筛选为1
    /**
     * Key names shared by mFilterMap and mMap; declared var but never reassigned here.
     */
    private var BID_RESULT = "bidResult"
    private var START_DATE = "startDate"
    private var END_DATE = "endDate"
    private var DEPARTMENT_ID = "departmenId"
    private var DEPARTMENT_NAME = "departmentName"
    private var PROJECT_NAME = "projectName"
    private var TRACK_USER_NAME = "trackUserName"

    companion object {
        const val SHOW_DEPARTMENT_A = "1"
        const val SHOW_DEPARTMENT_B = "100428"
        const val SHOW_DEPARTMENT_C = "100421"

        const val CITY_DEPARTMENT = "100428"
    }
    /** 投标结果 */
    private enum class BidResult constructor(resultName: String, resultId:String) {
        total("全部", ""),
        theWinning("中标", "1"),
        misses("未中", "2"),
        invalidBid("废标", "3"),
        failureBid("流标", "4"),
        veto("未投", "5");

        val resultName: String
        val resultId: String
        init {
            this.resultName = resultName
            this.resultId = resultId
        }
    }

    /**
     * initFilter runs here and fills both maps, which the casts in loadReservoir depend on.
     */
    override fun initView() {
        setFullScreen()
        setStatusBar(resources.getColor(R.color.main_color), true)
        initXRecyclerView(recyclerView, 1, 2)
        initAdapter()
        initFilter()
    }

    /**
     * Writes all seven keys, total for BID_RESULT and "" for the rest, so any map passed through
     * it has the full key set that loadReservoir and setFilterView cast.
     */
    private fun reset(map: HashMap<String, Any>) {
        map[BID_RESULT] = BidResult.total
        map[START_DATE] = ""
        map[END_DATE] = ""
        map[DEPARTMENT_ID] = ""
        map[DEPARTMENT_NAME] = ""
        map[PROJECT_NAME] = ""
        map[TRACK_USER_NAME] = ""
    }
    /**
     * Draft of the filters being edited in the drawer. It only takes effect when confirm copies it
     * into mFilterMap; closing without confirming discards the edits, because the next opening
     * rebuilds the draft from mFilterMap.
     */
    private var mMap = hashMapOf<String, Any>()
    private fun initFilter() {
        // Both maps start fully populated with unfiltered values.
        mFilterMap.also { reset(it) }.also { reset(mMap) }
        // 设置筛选项宽度
        clFilter.layoutParams.also {
            // Makes the drawer panel as wide as the screen.
            it.width = DensityUtil.getScreenWidth(mContext)
        }.apply {
            clFilter.layoutParams = this
        }
        // 不允许手势滑动
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        // Toggles the drawer. Opening it rebuilds the draft from the applied filters and pushes it
        // into the controls, so unconfirmed edits from an earlier opening are dropped.
        titleView.setRightText("筛选条件")
            .setRightTextClickListener { v ->
                if (isFilterOpen()) {
                    closeDrawerLayout()
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT)
                    titleView.setTitle("筛选条件")
                    titleView.setRightText("关闭筛选")
                    mMap.clear()
                    mMap.putAll(mFilterMap)
                    setFilterView(mMap)
                }
            }
            .setBackClickListener { v: View? -> onBackPressed() }
        // 工程名称
        etProjectName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Stores the text with all whitespace removed, e.g. " a b " becomes "ab", so the draft
            // can differ from what the field shows.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mMap[PROJECT_NAME] = s.toString().replace("\\s".toRegex(), "")
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // 项目跟踪人
        etProjectTracker.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Same whitespace stripping as the project name field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mMap[TRACK_USER_NAME] = s.toString().replace("\\s".toRegex(), "")
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        // 上市公司
        tvListedCompany.setOnClickListener {
            // Opens the department picker in multi-choice mode; its result arrives under
            // RESULT_SELECT_DEPARTMENT_SUCCESS.
            val intent = Intent(mContext, DepartmentSelectActivity::class.java)
            intent.putExtra("IsAllowNoChoice", true)
            intent.putExtra("isUserSelect", false)
            intent.putExtra("departmentLevel", 2)
            intent.putExtra("isShowDepartmentAssigned", true)
            intent.putExtra("isMultiChoice", true)
            intent.putExtra("cityDepartmentLevel", 4)
            startActivityForResult(intent, RESULT_SELECT_DEPARTMENT_SUCCESS)
        }
        // 开始时间
        tvBidStartTime.setOnClickListener {
            // Passes this field's last picked time and the end field's time from the view tags, or
            // 0L when nothing has been picked. The tag keeps milliseconds, while the draft keeps
            // the "yyyy-MM" text.
            TimePickerUtil.picker(
                mContext,
                TimePickerUtil.TYPE_YYYY_MM,
                tvBidStartTime.tag as Long? ?: 0L,
                tvBidEndTime.tag as Long? ?: 0L,
                false
            ) { date, v ->
                tvBidStartTime.tag = date.time
                // Uses the default locale, since no Locale is given.
                mMap[START_DATE] = SimpleDateFormat("yyyy-MM").format(date)
                tvBidStartTime.text = mMap[START_DATE] as String
            }
        }
        // 结束时间
        tvBidEndTime.setOnClickListener {
            // Mirrors the start picker, with its own tag first and then the start field's tag.
            TimePickerUtil.picker(
                mContext,
                TimePickerUtil.TYPE_YYYY_MM,
                tvBidEndTime.tag as Long? ?: 0L,
                tvBidStartTime.tag as Long? ?: 0L,
                0L
            ) { date, v ->
                tvBidEndTime.tag = date.time
                mMap[END_DATE] = SimpleDateFormat("yyyy-MM").format(date)
                tvBidEndTime.text = mMap[END_DATE] as String
            }
        }
        // 投标结果选项
        recyclerViewBidResult.layoutManager =
            GridLayoutManager(mContext,3)
        // Three-column grid listing every BidResult. It reads mMap directly, so the item equal to
        // the draft's BID_RESULT is highlighted.
        recyclerViewBidResult.adapter = object : SimpleRecyclerAdapter<BidResult>(mContext, BidResult.values().asList(), R.layout.adapter_reservoir_bid_result) {
            override fun convert(holder: ViewHolder, data: BidResult, position: Int) {
                val tvItemName = holder.getView<XTextView>(R.id.tvItemName)
                tvItemName.text = data.resultName
                if (mMap[BID_RESULT] == data) {
                    tvItemName.setBackgroundColor(resources.getColor(R.color.main_color))
                    tvItemName.setTextColor(resources.getColor(R.color.color_white))
                } else {
                    tvItemName.setBackgroundColor(resources.getColor(R.color.color_white))
                    tvItemName.setTextColor(resources.getColor(R.color.color_gray_03))
                }
                tvItemName.setOnClickListener(
                    View.OnClickListener {
                        // Tapping the selected item does nothing. Tapping another stores it in the
                        // draft and rebinds all items, so exactly one stays highlighted.
                        if (data == mMap[BID_RESULT]) return@OnClickListener
                        mMap[BID_RESULT] = data
                        notifyDataSetChanged()
                    })
            }
        }
        // Clears only the draft and the controls; the list is not reloaded until confirm.
        tvReset.setOnClickListener { reset(mMap); setFilterView(mMap) }
        // Applies the draft, closes the drawer and restarts at page one, setting mMobileMode to 0
        // when any filter is active and to 1 otherwise, before loading.
        tvConfirm.setOnClickListener {
            mFilterMap.clear()
            mFilterMap.putAll(mMap)
            closeDrawerLayout()
            mPageNum = 1
            mMobileMode = if (isFiltered()) 0 else 1
            loadReservoir()
        }
    }

    /**
     * Pushes a map into the drawer's controls. setText fires the TextWatchers, which write the
     * same, already stripped text back into mMap.
     */
    private fun setFilterView(map: HashMap<String, Any>) {
        etProjectName.setText(map[PROJECT_NAME] as String)
        tvListedCompany.text = map[DEPARTMENT_NAME] as String
        tvBidStartTime.text = map[START_DATE] as String
        tvBidEndTime.text = map[END_DATE] as String
        etProjectTracker.setText(map[TRACK_USER_NAME] as String)
        recyclerViewBidResult.adapter?.notifyDataSetChanged()

    }

    /**
     * The drawer opens from the right, so every check uses Gravity.RIGHT.
     */
    private fun isFilterOpen() = drawerLayout.isDrawerOpen(Gravity.RIGHT)

    /**
     * Also restores the title and right text that were changed when the drawer opened.
     */
    private fun closeDrawerLayout() {
        drawerLayout.closeDrawer(Gravity.RIGHT)
        titleView.setTitle("蓄水池")
        titleView.setRightText("筛选条件")
    }

    /**
     * Back first closes an open filter drawer; only a second press leaves the screen.
     */
    override fun onBackPressed() {
        if (isFilterOpen()) {
            closeDrawerLayout()
        } else {
            super.onBackPressed()
        }
    }

    /** 筛选结果为空  true ... */
    private fun isFilterResultOfEmpty(): Boolean {
        return isFiltered() && mReservoirList.isEmpty()
    }

    /**
     * Counts entries still at their unfiltered value. With all seven at their defaults, the count
     * is 7, which equals the size, so the result is false. A project name "A" leaves 6 of 7, so
     * the result is true.
     */
    private fun isFiltered(): Boolean {
        var count = 0
        for ((_, value) in mFilterMap) {
            // 未筛选  所有条目为输入框"" , 或者搜索类型'全部'
            if(value == "" || value == BidResult.total) { count++ }
        }
        return !(count == mFilterMap.size)
    }

    private fun initAdapter() {
        // Refresh restarts at page one. Load more reuses mPageNum, which onLoadReservoirSuccess
        // has already advanced past the last loaded page.
        recyclerView.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mPageNum = 1
                loadReservoir()
            }
            override fun onLoadMore() {
                loadReservoir()
            }
        })
        recyclerView.addItemDecoration(
            DefaultItemDecoration(
                mContext,
                LinearLayoutManager.VERTICAL,
                resources.getColor(R.color.bg_common_color),
                DensityUtil.dp2px(mContext, 8f))
        )
        // Binds one record per row; tvIndex shows a 1-based number, so the first row shows 1.
        mAdapter = object : SimpleRecyclerAdapter<ReservoirBean>(mContext, mReservoirList, R.layout.adapter_reservoir_list) {
            override fun convert(holder: ViewHolder, data: ReservoirBean, position: Int) {
                holder.setText(com.brirador.wygl.R.id.tvItemTitle, data.projectName)
                holder.setText(com.brirador.wygl.R.id.tvDepartment, data.cityDepName + "-" + data.busDepName)
                holder.setText(com.brirador.wygl.R.id.tvFormats, data.formName)
                holder.setText(com.brirador.wygl.R.id.tvProjectTracker, data.trackUserName)
                holder.setText(com.brirador.wygl.R.id.tvContractAmount, data.preContractFee)
                holder.setText(com.brirador.wygl.R.id.tvStartDate, data.bidDateTime) // 招标时间
                holder.setText(R.id.tvIndex, position + 1)
                // projectStatus "1" to "5" selects a stage icon; any other value passes null to
                // setImageRes.
                val resourceId = when (data.projectStatus) {
                    "1" -> R.drawable.icon_reservoir_info_collection
                    "2" -> R.drawable.icon_reservoir_initial_stage
                    "3" -> R.drawable.icon_reservoir_public_rellation
                    "4" -> R.drawable.icon_reservoir_detail
                    "5" -> R.drawable.icon_reservoir_bidding
                    else -> null
                }
                holder.setImageRes(com.brirador.wygl.R.id.ivState, resourceId)
                // 详情
                holder.setOnClickListener(R.id.tvItemDetail, View.OnClickListener {
                    val intent = Intent(mContext, ReservoirDetailActivity::class.java)
                    intent.putExtra("extra_id", data.ID)
                    startActivityForResult(intent, RESULT_OPERATE_SUCCESS)
                })
            }
        }
        recyclerView.adapter = mAdapter
        // 添加头部
        mInflate =
            layoutInflater.inflate(R.layout.adapter_reservoir_header, drawerLayout, false)
        recyclerView.addHeaderView(mInflate)
        // 设置空页面内容
        mAdapter.setEmptyLayout(R.layout.layout_recycler_empty)
        mAdapter.setEmptyText("当前暂无蓄水池记录")
        mAdapter.setListenerText("查看全部蓄水池记录")
        // Drops both the applied and the draft filters, then reloads page one unfiltered.
        mAdapter.setListener(View.OnClickListener {
            reset(mMap)
            reset(mFilterMap)
            mPageNum = 1
            mMobileMode = 1
            loadReservoir()
        })
    }

    /**
     * The first load runs with the unfiltered maps set up in initFilter.
     */
    override fun initData() {
        loadReservoir()
    }

    /**
     * Reads only the applied map. A month gains "-01", so "yyyy-MM" is sent as "yyyy-MM-01", while
     * an empty month stays empty. The bid result is sent as its resultId.
     */
    private fun loadReservoir() {
        showLoading()
        var beginTime = mFilterMap.get(START_DATE) as String // 开始时间
        if (beginTime.isNotEmpty()) {
            beginTime = beginTime + "-01"
        }
        var endTime = mFilterMap.get(END_DATE) as String // 结束时间
        if (endTime.isNotEmpty()) {
            endTime = endTime + "-01"
        }
        mPresenter.loadReservoirList(
            mPageNum,
            mPageSize,
            mFilterMap.get(PROJECT_NAME) as String, // 工程名称
            mFilterMap.get(DEPARTMENT_ID) as String, // 上市公司ID
            (mFilterMap.get(BID_RESULT) as BidResult).resultId,
            beginTime,
            endTime,
            mFilterMap.get(TRACK_USER_NAME) as String, // 项目跟踪人
            mMobileMode
        )
    }

    /**
     * Page one replaces the list and later pages append. A null or empty page, or one shorter than
     * mPageSize, ends load more: if mPageSize were 10, a page of 7 would set no more. mPageNum
     * advances after every success.
     */
    override fun onLoadReservoirSuccess(pager: Pager<List<ReservoirBean>>) {
        val data = pager.data
        mTotalCount = pager.pageInfo.totalCount
        if (mPageNum == 1) {
            mReservoirList.clear()
        }
        if (data != null) mReservoirList.addAll(data)
        recyclerView.refreshComplete()
        if (data == null || data.isEmpty() || data.size < mPageSize) {
             recyclerView.setNoMore(true)
        } else {
            recyclerView.loadMoreComplete()
        }
        updateTotality(mInflate)
        mPageNum++
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Stops both refresh and load-more indicators, so the list can be pulled again after a
     * failure.
     */
    override fun showErrorMsg(msg: String?) {
        super.showErrorMsg(msg)
        recyclerView.refreshComplete()
        recyclerView.loadMoreComplete()
    }


    /**
     * Only RESULT_OK results are handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RESULT_OPERATE_SUCCESS -> {
                }
                RESULT_SELECT_DEPARTMENT_SUCCESS -> {
                    // The department choice only updates the draft, so it takes effect after
                    // confirm. A missing department becomes "" and counts as unfiltered.
                    val department = data?.getSerializableExtra(DepartmentSelectActivity.EXTRA_RESULT_DEPARTMENT) as SelectUserBean?
                    mMap[DEPARTMENT_ID] = department?.DepartmentID ?: ""
                    mMap[DEPARTMENT_NAME] = department?.DepartmentName ?: ""
                    tvListedCompany.text = mMap[DEPARTMENT_NAME] as String
                }
            }
        }
    }

    /**
     * Builds the header text as a prefix, then the count padded with spaces in a colored span,
     * then a suffix; a total of 25 colors " 25 ".
     */
    private fun updateTotality(inflate: View) {
        val builder = SpannableStringBuilder()
        builder.append("查询数据共计")
        builder.append(styleTextColor(" " + mTotalCount + " "))
        builder.append("条")
        inflate.findViewById<TextView>(R.id.total_count_textview).text = builder
    }

    /**
     * Colors the whole text; SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended around it from taking on
     * the color.
     */
    private fun styleTextColor(text: String): SpannableString {
        val spannableString = SpannableString(text)
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#EC7259")),
            0,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

}
