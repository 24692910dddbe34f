/*
 * Hosts a bottom TabLayout that drives a ViewPager2 with swiping turned off, so pages change only
 * through tab selection. The selection listener maps each tab's id to a page index, and the inner
 * adapter supplies the pages. changeToIndex selects a tab by its position, which fires the same
 * listener and switches the page.
 */
package com.braradex.app.device.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.braradex.app.device.R
import com.braradex.app.device.databinding.FragmentMainTabContainerBinding
import com.braradex.app.device.databinding.LayoutMainTabItemBinding
import com.braradex.app.mine.MineFragment
import com.braradex.core.common.base.BaseBindingFragment

class MainFragment : BaseBindingFragment<FragmentMainTabContainerBinding>(), OnTabChangeListener {

    private val innerFragmentAdapter by lazy { InnerFragmentAdapter(this) }

    override fun initView() {
        initTabLayout()
        initViewPager()
    }

    private fun initTabLayout() {
        binding.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab or an id not listed here falls back to page 0.
                val index = when (tab?.id) {
                    R.id.nav_home -> 0
                    R.id.nav_message -> 1
                    R.id.nav_ai -> 2
                    R.id.nav_mine -> 3
                    else -> 0
                }
                // Passing false jumps straight to the page with no scroll animation.
                binding.viewPager.setCurrentItem(index, false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // The listener is registered before the tabs are added, so the automatic selection of the
        // first tab added already moves the pager. Adding order sets the tab positions that
        // changeToIndex uses: home is 0 and mine is 1.
        binding.tabLayout.addTab(
            binding.tabLayout.newTab().setId(R.id.nav_home).setCustomView(
                createCustomView(
                    R.string.nav_home, R.drawable.ic_main_tab_home_selector
                )
            )
        )
        binding.tabLayout.addTab(
            binding.tabLayout.newTab().setId(R.id.nav_mine).setCustomView(
                createCustomView(
                    R.string.nav_mine, R.drawable.ic_main_tab_mine_selector
                )
            )
        )
    }

    private fun initViewPager() {
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.adapter = innerFragmentAdapter
    }

    private fun createCustomView(labelResId: Int, iconResId: Int): View {
        // The tab is not attached to the parent here, because setCustomView places the view inside
        // the tab later.
        val itemBinding = LayoutMainTabItemBinding.inflate(layoutInflater, binding.tabLayout, false)
        itemBinding.icon1.setImageResource(iconResId)
        itemBinding.title.setText(labelResId)
        return itemBinding.root
    }

    override fun createViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ) = FragmentMainTabContainerBinding.inflate(inflater, container, false)

    override fun changeToIndex(index: Int) {
        // An index with no tab returns null and does nothing.
        binding.tabLayout.getTabAt(index)?.select()
    }

    override fun initData() {
    }

    override fun invalidate() {

    }

    class InnerFragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

        /**
         * Both fragments are created once when the adapter is built, and createFragment hands out
         * these same instances by position.
         */
        private val fragments = mutableListOf<BaseBindingFragment<out ViewBinding>>(
            DeviceBoundListFragment(), MineFragment()
        )

        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment = fragments[position]
    }
}
