/*
 * Builds the seven home-pager tabs and decides which of them are on. Each Tab pairs an optional
 * main-function name with a title string and an icon. tabsEnabled is worked out from the login
 * response only when the adapter is made and is never refreshed, so a later login needs a new
 * adapter. HomeActivity reads the flags, icons and titles to lay out its tab strip, and every page
 * comes from HomeActivity.createFragment.
 */
package oe

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.config2.MainFunction
import com.renvatro.android.smartpanicsNG.domain.AlarmOption
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity
import com.smartpanics.android.safealert.R
import java.util.Locale

/**
 * The home tabs. A tab is on when the login's main functions list its function (utilities has
 * none and is always on); a tab that is off has an empty title, so HomeActivity hides it.
 */
class HomePagerAdapter(fm: FragmentManager, private val activity: HomeActivity) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private class Tab(val function: String?, val title: Int, val icon: Int)

    private val tabs = listOf(
        Tab("FuncMisAlarmas", R.string.my_alarms, R.drawable.tab_alarms),
        Tab(null, R.string.utilities, R.drawable.tab_utilities),
        Tab("FuncMisMoviles", R.string.my_vehicles, R.drawable.tab_vehicles),
        Tab("FuncMiGrupo", R.string.groups, R.drawable.tab_group),
        Tab("FuncMisCuentas", R.string.accounts, R.drawable.tab_accounts),
        Tab("FuncMisCamaras", R.string.videos_android, R.drawable.tab_cameras),
        Tab("FuncMiEntorno", R.string.my_Environment, R.drawable.icon_entorno)
    )

    /**
     * With no login response or no main-function list, the check is null == true, which is false,
     * so only the utilities tab (function null) is on.
     */
    private val tabsEnabled: List<Boolean> = tabs.map { tab ->
        val functions = RenvaTroApplication.getLoginResponse()?.config?.funcionesPrincipales
        tab.function == null || functions?.contains(MainFunction(tab.function)) == true
    }

    fun getTabsEnabled(): List<Boolean> = tabsEnabled

    fun isTabEnabled(position: Int): Boolean = tabsEnabled[position]

    fun getTabIcon(position: Int): Int = tabs[position].icon

    /**
     * Returns -1 when no tab uses that icon.
     */
    fun getIndexForIcon(icon: Int): Int = tabs.indexOfFirst { it.icon == icon }

    /** The tab of a main function as the side menu's additional function, or null when no tab has it. */
    fun alarmOption(function: MainFunction): AlarmOption? {
        // Utilities has no function and is skipped, so it never yields an option.
        val i = tabs.indexOfFirst { it.function != null && MainFunction(it.function) == function }
        return if (i < 0) null else AlarmOption(title(i), tabs[i].icon, tabsEnabled[i])
    }

    /**
     * instantiateItem hands back the fragment the pager already holds at that position, or builds
     * one through getItem.
     */
    fun getFragmentAt(pager: ViewPager, position: Int): Fragment? = instantiateItem(pager, position) as? Fragment

    override fun getCount(): Int = tabs.size

    private fun title(position: Int): String = activity.getString(tabs[position].title).uppercase(Locale.getDefault())

    override fun getPageTitle(position: Int): CharSequence = if (tabsEnabled[position]) title(position) else ""

    /**
     * Uses the upper-cased title rather than the empty label, so a disabled tab's page is still
     * made from its real title.
     */
    override fun getItem(position: Int): Fragment = activity.createFragment(title(position))
}
