/*
 * Declares read-only extension properties on Activity for the views of the reservoir list and
 * detail screens. Each property looks up its view by layout id with findViewById on every access;
 * nothing is cached, so repeated reads repeat the view-tree search. The first group serves the
 * list screen and its filter drawer, and the second the detail screen fields. A property is only
 * meaningful on an activity whose content view contains that id.
 */
package com.brirador.wygljava.pm

import android.app.Activity
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.brirador.delegate.widget.CommonTitleView
import com.brirador.wygljava.R
import com.jcodecraeer.xrecyclerview.XRecyclerView

/*
 * The views of activity_reservoir_list and activity_reservoir_detail under their layout ids, looked
 * up with findViewById (what kotlinx.android.synthetic generated under Gradle).
 */
internal val Activity.drawerLayout: DrawerLayout get() = findViewById<DrawerLayout>(R.id.drawerLayout)
/**
 * Title bar of either screen, looked up by the shared titleView id.
 */
internal val Activity.titleView: CommonTitleView get() = findViewById<CommonTitleView>(R.id.titleView)
/**
 * Main list, typed as XRecyclerView rather than a plain RecyclerView.
 */
internal val Activity.recyclerView: XRecyclerView get() = findViewById<XRecyclerView>(R.id.recyclerView)
/**
 * Filter container, typed only as View, so callers can use just the View API on it.
 */
internal val Activity.clFilter: View get() = findViewById<View>(R.id.clFilter)
internal val Activity.etProjectName: EditText get() = findViewById<EditText>(R.id.etProjectName)
internal val Activity.etProjectTracker: EditText get() = findViewById<EditText>(R.id.etProjectTracker)
internal val Activity.tvListedCompany: TextView get() = findViewById<TextView>(R.id.tvListedCompany)
internal val Activity.tvBidStartTime: TextView get() = findViewById<TextView>(R.id.tvBidStartTime)
internal val Activity.tvBidEndTime: TextView get() = findViewById<TextView>(R.id.tvBidEndTime)
/**
 * Bid result choices inside the filter, typed as a plain RecyclerView, unlike the main list.
 */
internal val Activity.recyclerViewBidResult: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerViewBidResult)
/**
 * Reset and confirm actions of the filter panel.
 */
internal val Activity.tvReset: TextView get() = findViewById<TextView>(R.id.tvReset)
internal val Activity.tvConfirm: TextView get() = findViewById<TextView>(R.id.tvConfirm)

/**
 * Fields of the detail layout start here.
 */
internal val Activity.tvItemTitle: TextView get() = findViewById<TextView>(R.id.tvItemTitle)
internal val Activity.tvFormats: TextView get() = findViewById<TextView>(R.id.tvFormats)
internal val Activity.tvCityCompany: TextView get() = findViewById<TextView>(R.id.tvCityCompany)
internal val Activity.tvDepartment: TextView get() = findViewById<TextView>(R.id.tvDepartment)
internal val Activity.tvContractAmount: TextView get() = findViewById<TextView>(R.id.tvContractAmount)
internal val Activity.tvStartDate: TextView get() = findViewById<TextView>(R.id.tvStartDate)
internal val Activity.tvProjectTracker: TextView get() = findViewById<TextView>(R.id.tvProjectTracker)
internal val Activity.tvCooperationProject: TextView get() = findViewById<TextView>(R.id.tvCooperationProject)
internal val Activity.tvScore: TextView get() = findViewById<TextView>(R.id.tvScore)
internal val Activity.tvUpdateDate: TextView get() = findViewById<TextView>(R.id.tvUpdateDate)
/**
 * State shown as an image rather than as text.
 */
internal val Activity.ivState: ImageView get() = findViewById<ImageView>(R.id.ivState)
/**
 * Cooperating contact's name, phone and post, three TextViews in the detail layout.
 */
internal val Activity.tvCooperUserName: TextView get() = findViewById<TextView>(R.id.tvCooperUserName)
internal val Activity.tvCooperUserPhone: TextView get() = findViewById<TextView>(R.id.tvCooperUserPhone)
internal val Activity.tvCooperUserPost: TextView get() = findViewById<TextView>(R.id.tvCooperUserPost)
