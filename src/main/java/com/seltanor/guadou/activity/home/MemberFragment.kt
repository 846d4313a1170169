/*
 * Shows the signed-in user's membership card, upgrade progress and an ad list, and re-themes the
 * card by the numeric level the server returns. onViewCreated sets up static views and starts the
 * ad request. Each time the fragment is shown again or resumes while visible, reqUserInfo refills
 * the profile fields and asks for upgrade progress. updateMemberInfo and updateUpgradeInfo then
 * rebuild the card and progress rows from that response. A per-account preference entry records
 * the last level for which LevelDialog was shown, so the dialog appears once per level change.
 */
package com.seltanor.guadou.activity.home

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltanor.fentu.R
import com.seltanor.guadou.FentuApplication
import com.seltanor.guadou.MyInviteActivity
import com.seltanor.guadou.activity.BaseFragment
import com.seltanor.guadou.comm.request
import com.seltanor.guadou.dialog.LevelDialog
import com.seltanor.guadou.dialog.TeacherDialog
import com.seltanor.guadou.global.getUserInfoSync
import com.seltanor.guadou.util.StatusUtil
import com.seltanor.guadou.util.addOnClickListener
import com.seltanor.guadou.util.loadImage
import com.seltanor.guadou.util.setGone
import com.seltanor.guadou.util.setVisible
import com.seltanor.guadou.util.toast
import com.seldalor.activity.AdRecyclerAdapter
import com.seldalor.activity.AdSupporter
import com.seldalor.activity.PageLinkManager
import com.seldalor.activity.PreferenceStore
import com.seldalor.activity.UiHelper
import com.seldalor.entity.UserCenterData

class MemberFragment : BaseFragment() {

    /**
     * Exposed as a plain field for Java callers; set from the "back" argument in onViewCreated and
     * read by onResume to refresh even when isVisible is false.
     */
    @JvmField
    var isShowBack = false
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_upgrade_layout, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sizes the placeholder view to the real status bar height, so content starts below the
        // status bar once the immersive status bar is enabled below.
        val fakeStatusBar = requireView().findViewById<View>(R.id.fake_status_bar)
        val layoutParamsStatusBar = fakeStatusBar.layoutParams
        layoutParamsStatusBar.height = StatusUtil.getStatusBarHeight(requireContext())
        fakeStatusBar.layoutParams = layoutParamsStatusBar
        requireView().findViewById<TextView>(R.id.tv_teacher).addOnClickListener {
            TeacherDialog().show(this.childFragmentManager,"teacherDialog")
        }
        // A missing arguments bundle or "back" key both give false, which hides the back arrow.
        isShowBack = arguments?.getBoolean("back")?:false
        requireView().findViewById<ImageView>(R.id.iv_back).setVisible(isShowBack)
        requireView().findViewById<ImageView>(R.id.iv_back).addOnClickListener {
            requireActivity().finish()
        }

        //设置沉浸式状态栏
        StatusUtil.setSystemStatus(requireContext() as Activity, true, false)
        getAd()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes only when the fragment becomes visible; unlike onResume, this path does not
        // check isLogin first.
        if (!hidden) {
            reqUserInfo()
        }
    }

    override fun onResume() {
        super.onResume()
        // Covers both cases: when opened with a back button it refreshes unconditionally on
        // resume, and otherwise only while shown.
        if (isShowBack || isVisible)
            {
                if (getUserInfoSync().isLogin) {
                    reqUserInfo()
                }

            }
    }

    private fun getAd() {
        //加载广告
        val adAdapter = AdRecyclerAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.rv_ad).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_ad).adapter = adAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_ad).isNestedScrollingEnabled = false
        val adSupporter = AdSupporter(activity, adAdapter, true, "fentu-level")

        // The list is shown only after ad data arrives and is hidden on a request error, so an
        // empty slot does not stay on screen.
        requireView().findViewById<RecyclerView>(R.id.rv_ad).run {
            FentuApplication.retrofit.getAdData("fentu-level").request(next = {
                adSupporter.setItems(it.d!!)
                setVisible(true)
            }, error = {
                setGone()
            })
        }
    }

    /**
     * Profile fields come from the locally cached user info, while level and progress come from a
     * separate network request handled in updateMemberInfo.
     */
    private fun reqUserInfo() {

        requireView().findViewById<TextView>(R.id.tv_name).text = getUserInfoSync().nickname

        requireView().findViewById<ImageView>(R.id.iv_avatar)
            .loadImage(getUserInfoSync().avatar, R.drawable.ic_default_user_head)

        requireView().findViewById<TextView>(R.id.tv_invite_code).also {
            it.text = "邀请码：" + getUserInfoSync().defaultInviteCode
            it.addOnClickListener {
                UiHelper.copyToClipboard(activity, getUserInfoSync().defaultInviteCode)
                toast("邀请码已复制")
            }
        }



        FentuApplication.retrofit.getUpgradeProgress().request(next = {
            updateMemberInfo(it.d!!)
        }, error = {
            requireView().findViewById<View>(R.id.view_upgrade).setGone()
        })

    }

    private fun showLevelDialog(isVip: Boolean = false) {
        LevelDialog(isVip) {
            toInvite()
        }.show(childFragmentManager, "LevelDialog")
    }

    private fun toInvite() {
        val intent = Intent(context, MyInviteActivity::class.java)
        // If MyInviteActivity is already in the task, the activities above it are cleared instead
        // of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    private fun updateMemberInfo(centerData: UserCenterData.UserLevel) {
        val level = centerData.level
        // Visibility is set from the progress list first; the level 40-and-above branch below
        // hides the section again even when progress is present.
        if (centerData.upgrade.progress.isEmpty()) {
            requireView().findViewById<View>(R.id.view_upgrade).setGone()
        } else {
            requireView().findViewById<View>(R.id.view_upgrade).setVisible()
        }

        // Only 0, 20 and 40 or higher match a branch; for example level 10 changes no colours or
        // rows and only affects section visibility and the dialog check.
        if (level == 0) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_bg)
                .setBackgroundResource(R.drawable.bg_normal_member)
            requireView().findViewById<ImageView>(R.id.iv_level)
                .setImageResource(R.drawable.ic_title_member)
            requireView().findViewById<TextView>(R.id.tv_name).setTextColor(Color.parseColor("#28426B"))
            requireView().findViewById<TextView>(R.id.tv_invite_code)
                .setTextColor(Color.parseColor("#28426B"))
            updateUpgradeInfo(centerData)
        } else if (level == 20) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_bg)
                .setBackgroundResource(R.drawable.bg_vip)
            requireView().findViewById<ImageView>(R.id.iv_level)
                .setImageResource(R.drawable.ic_title_vip)
            requireView().findViewById<TextView>(R.id.tv_name).setTextColor(Color.parseColor("#B88559"))
            requireView().findViewById<TextView>(R.id.tv_invite_code)
                .setTextColor(Color.parseColor("#B88559"))
            updateUpgradeInfo(centerData)

        } else if (level >= 40) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_bg)
                .setBackgroundResource(R.drawable.bg_hehuoren)
            requireView().findViewById<ImageView>(R.id.iv_level)
                .setImageResource(R.drawable.ic_title_hehuoren)
            requireView().findViewById<TextView>(R.id.tv_name).setTextColor(Color.parseColor("#EDC19B"))
            requireView().findViewById<TextView>(R.id.tv_invite_code)
                .setTextColor(Color.parseColor("#EDC19B"))
            requireView().findViewById<View>(R.id.view_upgrade).setGone()
        }
        PreferenceStore.getInstance().let {
            // Example: stored value 0, level 20, fragment visible, so the dialog opens with isVip
            // true and 20 is stored; the next refresh finds 20 and skips it. Level 0 never opens
            // it.
            if (it.getInt("Level_Dialog_flag"+getUserInfoSync().account, 0) != level && isVisible&& level!=0) {
                showLevelDialog(level==20)
                it.setSetting("Level_Dialog_flag"+getUserInfoSync().account, level)
            }
        }

    }

    private fun updateUpgradeInfo(centerData: UserCenterData.UserLevel) {
        val inflater = LayoutInflater.from(activity)
        // Clears earlier rows so repeated refreshes do not append duplicates.
        requireView().findViewById<LinearLayout>(R.id.ll_upgrade_content).removeAllViews()
        for (progress in centerData.upgrade.progress) {
            // Inflated against the container for its layout params but not attached; it is added
            // explicitly after it is filled.
            val upgradeView =
                inflater.inflate(R.layout.item_upgrade, requireView().findViewById<LinearLayout>(R.id.ll_upgrade_content), false)
            // The bar's max is the required count, so progress 3 with conditions 10 fills 30% and
            // the label reads "3/10".
            upgradeView.findViewById<ProgressBar>(R.id.progress_member).max = progress.conditions
            upgradeView.findViewById<ProgressBar>(R.id.progress_member).progress = progress.progress
            upgradeView.findViewById<TextView>(R.id.tv_progress_tip).text = progress.desc
            upgradeView.findViewById<TextView>(R.id.tv_progress).text =
                progress.progress.toString() + "/" + progress.conditions
            upgradeView.findViewById<TextView>(R.id.tv_btn).also {
                it.text = progress.button
                it.addOnClickListener {
                    // Each button opens its own row's target, captured per loop iteration.
                    PageLinkManager.getInstance().openPageLink(context, progress.target)
                }
            }
            requireView().findViewById<LinearLayout>(R.id.ll_upgrade_content).addView(upgradeView)
        }
        // The tips text is always appended after all rows, even when the progress list is empty.
        inflater.inflate(
            R.layout.textview_upgrade_tip,
            requireView().findViewById<LinearLayout>(R.id.ll_upgrade_content),
            false
        ).apply {
            this as TextView
            text = centerData.upgrade.tips
        }.also {
            requireView().findViewById<LinearLayout>(R.id.ll_upgrade_content).addView(it)
        }

    }
}
