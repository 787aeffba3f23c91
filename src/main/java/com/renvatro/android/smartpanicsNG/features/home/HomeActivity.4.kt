package com.renvatro.android.smartpanicsNG.features.home

import android.content.BroadcastReceiver
import android.location.LocationListener
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import com.google.android.material.tabs.TabLayout
import com.smartpanics.android.safealert.R
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.renvatro.android.smartpanicsNG.domain.AlarmItem
import com.renvatro.android.smartpanicsNG.features.view.CustomSwipeViewPager
import app.config2.MainFunction
import alarm.AlarmFragment
import app.alerts.AlertsFragment
import lg.HtmlUtils
import oe.HomePagerAdapter
import rh.AlarmEventListener
import service.loader.LoadListener
import ld.BaseActivity
import java.util.Locale

class HomeActivity : BaseActivity(), LocationListener, AlarmEventListener,
        AlarmFragment.AlarmInteractionListener, LoadListener {

    //<editor-fold desc="Atributos de la Clase">
    companion object {
        /**
         * Kept in the companion object, so the value is shared by every HomeActivity instance and
         * survives activity recreation within the process.
         */
        private var isBound = false
    }

    private lateinit var llMenuH: LinearLayout
    private lateinit var flFunciones: FrameLayout
    private lateinit var bottomLayout: LinearLayout
    private var widgetAlarmReceiver: BroadcastReceiver? = null
    /**
     * This starts false on each new instance.
     */
    private var refreshPending: Boolean = false
    private lateinit var mSlidingTabLayout: TabLayout
    private lateinit var pagerAdapter: HomePagerAdapter
    private lateinit var viewPager: CustomSwipeViewPager
    private lateinit var imageView: ImageView
    private var items: List<AlarmItem>? = null

    //</editor-fold>

    //<editor-fold desc="Inicialización de Tabs">
    private fun setupTabs() {
        // Instancia del adapter de los fragments
        pagerAdapter = HomePagerAdapter(supportFragmentManager, this)
        // Determina si hay o no tabs
        viewPager.setListTabsEnabled(pagerAdapter.getTabsEnabled())
        // Setup the adapter
        viewPager.adapter = pagerAdapter
        // Associate the tab layout with the view pager
        mSlidingTabLayout.setupWithViewPager(viewPager)
        // Listener que espera por cambios en los tabs
        mSlidingTabLayout.c(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun a(tab: TabLayout.Tab) {
                // Si está desplegado algún submenú, cerrarlo
                if (llMenuH.isShown || flFunciones.isShown) {
                    // Both submenus are hidden together and the pager is shown again, because the
                    // submenus and the pager share the same screen area.
                    llMenuH.visibility = View.GONE
                    flFunciones.visibility = View.GONE
                    viewPager.visibility = View.VISIBLE
                }
                // Bitmaps are released on every tab selection, before the fragment back stack is
                // popped.
                HomeActivity.clearBitmaps()
                // Pop del backstack de los fragments
                if (supportFragmentManager.backStackEntryCount > 0) {
                    // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every entry, so
                    // any nested fragment opened from a tab is discarded when the tab changes.
                    supportFragmentManager.g1(
                            null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                }
                // Modifica el nombre del fragment
                when (pagerAdapter.getPageTitle(tab.g())) {
                    // Titles are compared in upper case with the device locale, so each key here
                    // has to be upper-cased the same way the adapter builds its page titles, or no
                    // branch matches and the title is left unchanged.
                    getString(R.string.my_alarms).toUpperCase(Locale.getDefault()) -> {
                        try {
                            var funcion: MainFunction = MainFunction("FuncMisAlarmas")
                            // This lookup depends on MainFunction equality matching an entry by
                            // its code; when nothing matches, indexOf returns -1 and get(-1)
                            // throws, which lands in the catch below and falls back to the string
                            // resource.
                            val titulo: String = RenvaTroApplication.getLoginResponse().getConfig().getMainFunctions().get(
                                    RenvaTroApplication.getLoginResponse().getConfig().getMainFunctions().indexOf(funcion)).nombre
                            // An empty configured name counts as missing and falls back to the
                            // localized resource title.
                            if (titulo.isNotEmpty()) tvTitle.text = titulo
                            else tvTitle.text = HtmlUtils.formatTitle(getString(R.string.my_alarms))
                        } catch (e: Exception) {
                            Log.w("AlarmasFragment", "No tiene funciones principales, no puedo setear el nombre.")
                            tvTitle.text = HtmlUtils.formatTitle(getString(R.string.my_alarms))
                        }
                    }
                    getString(R.string.utilities).toUpperCase(Locale.getDefault()) -> {
                        // While an alarm is being sent, the utilities tab shows the tracking state
                        // instead of its normal title.
                        if (RenvaTroApplication.getSharedPreferencesHelper().isAlarmSending) {
                            tvTitle.text = RenvaTroApplication.getSharedPreferencesHelper()
                                    .updateTrackingState()
                        } else {
                            tvTitle.text = HtmlUtils.formatTitle(getString(R.string.utilities))
                        }
                    }
                    getString(R.string.my_vehicles).toUpperCase(Locale.getDefault()) -> {
                        try {
                            var funcion: MainFunction = MainFunction("FuncMisMoviles")
                            val titulo: String = RenvaTroApplication.getLoginResponse().getConfig().getMainFunctions().get(
                                    RenvaTroApplication.getLoginResponse().getConfig().getMainFunctions().indexOf(funcion)).nombre
                            if (titulo.isNotEmpty()) tvTitle.text = titulo
                            else tvTitle.text = HtmlUtils.formatTitle(getString(R.string.my_vehicles))
                        } catch (e: NullPointerException) {
                            Log.w("MovilesFragment", "No tiene funciones principales, no puedo setear el nombre.")
                            tvTitle.text = HtmlUtils.formatTitle(getString(R.string.my_vehicles))
                        }
                    }
                    getString(R.string.groups).toUpperCase(Locale.getDefault()) -> {
                        try {
                            var funcion: MainFunction = MainFunction("FuncMiGrupo")
                            val titulo: String = RenvaTroApplication.getLoginResponse().getConfig().getMainFunctions().get(
                                    RenvaTroApplication.getLoginResponse().getConfig().getMainFunctions().indexOf(funcion)).nombre
                            if (titulo.isNotEmpty()) tvTitle.text = titulo
                            else tvTitle.text = HtmlUtils.formatTitle(getString(R.string.my_group))
                        } catch (e: NullPointerException) {
                            Log.w("GrupoFragment", "No tiene funciones principales, no puedo setear el nombre.")
                            tvTitle.text = HtmlUtils.formatTitle(getString(R.string.my_group))
                        }
                    }
                    getString(R.string.accounts).toUpperCase(Locale.getDefault()) -> {
                        try {
                            var funcion: MainFunction = MainFunction("FuncMisCuentas")
                            val titulo: String = RenvaTroApplication.getLoginResponse().getConfig().getMainFunctions().get(
                                    RenvaTroApplication.getLoginResponse().getConfig().getMainFunctions().indexOf(funcion)).nombre
                            if (titulo.isNotEmpty()) tvTitle.text = titulo
                            else tvTitle.text = HtmlUtils.formatTitle(getString(R.string.accounts))
                        } catch (e: NullPointerException) {
                            Log.w("CuentasFragment", "No tiene funciones principales, no puedo setear el nombre.")
                            tvTitle.text = HtmlUtils.formatTitle(getString(R.string.accounts))
                        }
                    }
                    getString(R.string.videos_android).toUpperCase(Locale.getDefault()) -> {
                        try {
                            var funcion: MainFunction = MainFunction("FuncMisCamaras")
                            val titulo: String = RenvaTroApplication.getLoginResponse().getConfig().getMainFunctions().get(
                                    RenvaTroApplication.getLoginResponse().getConfig().getMainFunctions().indexOf(funcion)).nombre
                            if (titulo.isNotEmpty()) tvTitle.text = titulo
                            else tvTitle.text = HtmlUtils.formatTitle(getString(R.string.videos_android))
                        } catch (e: NullPointerException) {
                            Log.w("CamarasFragment", "No tiene funciones principales, no puedo setear el nombre.")
                            tvTitle.text = HtmlUtils.formatTitle(getString(R.string.videos_android))
                        }
                    }
                    getString(R.string.my_Environment).toUpperCase(Locale.getDefault()) -> {
                        try {
                            var funcion: MainFunction = MainFunction("FuncMiEntorno")
                            val titulo: String = RenvaTroApplication.getLoginResponse().getConfig().getMainFunctions().get(
                                    RenvaTroApplication.getLoginResponse().getConfig().getMainFunctions().indexOf(funcion)).nombre
                            if (titulo.isNotEmpty()) tvTitle.text = titulo
                            else tvTitle.text = HtmlUtils.formatTitle(getString(R.string.my_Environment))
                        } catch (e:NullPointerException) {
                            Log.w("MiEntornoFragment", "No tiene funciones principales, no puedo setear el nombre.")
                            tvTitle.text = HtmlUtils.formatTitle(getString(R.string.my_Environment))
                        }
                    }
                }
            }

            override fun b(tab: TabLayout.Tab) {
                try {
                    // The first tab shows a notice each time this callback fires; when the window
                    // token is no longer valid, showing it throws BadTokenException, which is
                    // logged and ignored.
                    if (tab.g()==0 && !isFinishing) showAppNotAvailable()
                } catch (e: android.view.WindowManager.BadTokenException) {
                    e.printStackTrace()
                }
                // Si está desplegado algún submenú, cerrarlo
                if (llMenuH.isShown || flFunciones.isShown) {
                    llMenuH.visibility = View.GONE
                    // Unlike the other callback, this one hides only llMenuH and leaves restoring
                    // the rest of the display to resetDisplay.
                    resetDisplay()
                }
                // Pop del backstack de los fragments
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.g1(
                            null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                    )
                }
                val str = pagerAdapter.getPageTitle(tab.g()).toString()
                // The title comes from findFunctionNameFor, keyed on the adapter's page title and
                // not on the when-table above.
                tvTitle.text = findFunctionNameFor(str)
                showViewPagerPage()
            }

            override fun c(tab: TabLayout.Tab) {
                when (pagerAdapter.getPageTitle(tab.g())) {
                    // Reselecting the utilities tab triggers the permission check again.
                    getString(R.string.utilities).toUpperCase(Locale.getDefault()) -> {
                        AlertsFragment.checkPermissions()
                    }
                }
            }
        })

        // Configura cada tab y selecciona el primero habilitado
        val tabs = mSlidingTabLayout.getChildAt(0) as LinearLayout
        // Only the first enabled tab is selected; when no tab is enabled, nothing is selected.
        var isFirstTime = true
        for (i in 0 until mSlidingTabLayout.tabCount) {
            val g = mSlidingTabLayout.getTabAt(i)
            g?.o(pagerAdapter.getTabIcon(i))
            // Clickable and enabled are both set from the adapter, so disabled tabs neither
            // respond to touch nor look active.
            tabs.getChildAt(i).isClickable = pagerAdapter.isTabEnabled(i)
            tabs.getChildAt(i).isEnabled = pagerAdapter.isTabEnabled(i)
            if (pagerAdapter.isTabEnabled(i) && isFirstTime) {
                isFirstTime = false
                // The !! here is safe only because every index below tabCount has a tab.
                g!!.l()
            }
            // A tab with an empty title is hidden but keeps its index. If it is also enabled and
            // is the first one, it can still be the tab that gets selected.
            if (pagerAdapter.getPageTitle(i)=="") {
                tabs.getChildAt(i).visibility = View.GONE
            }
        }
    }
    //</editor-fold>

}
