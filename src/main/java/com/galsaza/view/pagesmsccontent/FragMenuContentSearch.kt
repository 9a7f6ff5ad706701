/*
 * Runs a content search screen with a tab strip of search types, a text field, and two child
 * fragments, history and results, stacked in one container. setupViews adds the child fragments
 * and the tabs. setupListeners wires the collapsed search bar, the back and cancel controls, the
 * clear action and the keyboard submit. The search type and the query go to the shared viewModel.
 * isResultShown records which child is visible, and only showResults changes it. When the fragment
 * becomes visible for a different, non-empty device UUID, the history view is shown again.
 */
package com.galsaza.view.pagesmsccontent

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.attrs.ViewIds
import com.google.android.material.tabs.TabLayout
import com.skin.SkinResources
import com.galsaza.app.WAApplication
import com.galsaza.omnia.R
import com.galsaza.view.custom_view.ClearEditText
import com.galsaza.view.pagesmsccontent.search.adapter.TabSelectListener
import com.galsaza.view.pagesmsccontent.search.view.SearchBaseFragment
import com.galsaza.view.pagesmsccontent.search.view.SearchHistoryFragment
import com.galsaza.view.pagesmsccontent.search.view.SearchResultFragment

/**
 * Fragment for content search, with one tab per search type and child fragments for history and results.
 */
class FragMenuContentSearch : SearchBaseFragment(R.layout.frag_menu_content_search) {

    /**
     * Both are lazy, so the instances added in setupFragments are the same ones that showResults
     * later hides and shows.
     */
    val resultFragment by lazy { SearchResultFragment() }
    val historyFragment by lazy { SearchHistoryFragment() }

    /**
     * Outside code can read this flag but cannot set it; it changes only through showResults.
     */
    var isResultShown = false
        private set
    /**
     * This is the last device UUID acted on. It starts empty, so the first non-empty UUID seen
     * when the fragment becomes visible counts as a change.
     */
    private var deviceUuid: String = ""

    override fun setupViews() {
        setupFragments()
        setupTabs()
        requireView().findViewById<ClearEditText>(ViewIds.ET_INPUT).hint =
            SkinResources.getString("search_Search")
        // INVISIBLE hides the back control but keeps its space in the layout.
        requireView().findViewById<RelativeLayout>(ViewIds.VBACK_RL).visibility = View.INVISIBLE
    }

    override fun setupListeners() {
        // Tapping this collapses the search: the bar is shown, the input area is hidden and the
        // text is cleared. Clearing also triggers the watcher below, and the screen returns to
        // history.
        requireView().findViewById<TextView>(ViewIds.SEARCH_OPEN).setOnClickListener {
            requireView().findViewById<RelativeLayout>(ViewIds.RL_SEARCH).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.CL_SEARCH).visibility = View.INVISIBLE
            requireView().findViewById<ClearEditText>(ViewIds.ET_INPUT).setText("")
            hideKeyboard()
            showResults(false)
        }

        // Tapping the collapsed bar shows the input area, focuses the field and opens the
        // keyboard.
        requireView().findViewById<RelativeLayout>(ViewIds.SEARCH_BAR).setOnClickListener {
            requireView().findViewById<RelativeLayout>(ViewIds.RL_SEARCH).visibility = View.INVISIBLE
            requireView().findViewById<ConstraintLayout>(ViewIds.CL_SEARCH).visibility = View.VISIBLE
            requireView().findViewById<ClearEditText>(ViewIds.ET_INPUT).requestFocus()
            showKeyboard()
        }

        // Back and cancel both hide the keyboard. They hand control to setSearchVisible(true) only
        // when the host activity is a MusicContentPagersActivity; in any other host, hiding the
        // keyboard is all they do.
        requireView().findViewById<RelativeLayout>(ViewIds.VBACK_RL).setOnClickListener {
            hideKeyboard()
            FragmentNavigator.hideKeyboard(activity)
            (activity as? MusicContentPagersActivity)?.setSearchVisible(true)
        }

        requireView().findViewById<Button>(ViewIds.CANCEL_BUTTON).setOnClickListener {
            hideKeyboard()
            FragmentNavigator.hideKeyboard(activity)
            (activity as? MusicContentPagersActivity)?.setSearchVisible(true)
        }

        requireView().findViewById<ClearEditText>(ViewIds.ET_INPUT).setOnEditorActionListener { _, actionId, _ ->
            val shouldSubmit = arrayOf(EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_SEARCH).contains(actionId)
            // Only the NEXT and SEARCH keyboard actions submit. Any other action is ignored here.
            if (shouldSubmit) {
                hideKeyboard()
                // The query is passed to the viewModel before results are loaded or refreshed, so
                // both steps see the new text.
                viewModel.search(requireView().findViewById<ClearEditText>(ViewIds.ET_INPUT).text.toString())
                // loadResults runs only when switching from history to results. Later submits only
                // refresh the result fragment.
                if (!isResultShown) {
                    showResults(true)
                    viewModel.loadResults()
                }
                refreshResults()
            }
            // Returning false leaves the keyboard action unconsumed, so the default handling still
            // runs after this code.
            false
        }

        requireView().findViewById<ClearEditText>(ViewIds.ET_INPUT).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Clearing the field switches back to history. Typing text does not switch to
                // results; only a submit does that.
                if (TextUtils.isEmpty(s.toString())) showResults(false)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun setupFragments() {
        // Both children are added to the same container, and history starts visible while results
        // start hidden.
        childFragmentManager.beginTransaction()
            .add(R.id.fl_result_container, resultFragment)
            .add(R.id.fl_result_container, historyFragment)
            .hide(resultFragment)
            .show(historyFragment)
            .commit()
    }

    private fun setupTabs() {
        val tabLayout = requireView().findViewById<TabLayout>(ViewIds.TAB_LAYOUT)
        // Each tab's tag holds the search type it selects
        tabLayout.addTab(tabLayout.newTab().setText(SkinResources.getString("search_Artists")).setTag(3))
        tabLayout.addTab(tabLayout.newTab().setText(SkinResources.getString("search_Songs")).setTag(5))
        tabLayout.addTab(tabLayout.newTab().setText(SkinResources.getString("search_Albums")).setTag(2))
        tabLayout.addTab(tabLayout.newTab().setText(SkinResources.getString("search_Playlists")).setTag(1))
        tabLayout.addTab(tabLayout.newTab().setText(SkinResources.getString("search_Stations")).setTag(4))
        tabLayout.addTab(tabLayout.newTab().setText(SkinResources.getString("search_Shows")).setTag(7))
        tabLayout.addTab(tabLayout.newTab().setText(SkinResources.getString("search_Episodes")).setTag(8))

        // Set default search type
        viewModel.setSearchType(3)
        
        // Each tab's Int tag becomes the search type. The default 3 set above matches the first
        // tab's tag. Results are refreshed only when the result view is showing.
        tabLayout.addOnTabSelectedListener(object : TabSelectListener() {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel.setSearchType(tab.tag as Int)
                if (isResultShown) {
                    refreshResults()
                }
            }
        })
    }

    fun refreshResults() {
        resultFragment.refresh()
    }

    fun showResults(isShow: Boolean) {
        // Asking for the state already shown returns at once, so no fragment transaction is
        // committed.
        if (isResultShown == isShow) return
        isResultShown = isShow
        val target = if (isResultShown) resultFragment else historyFragment
        childFragmentManager.beginTransaction()
            .hide(resultFragment)
            .hide(historyFragment)
            .show(target)
            .commit()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            val currentDeviceUuid = WAApplication.instance.currentDevice?.uuid ?: ""
            // An empty UUID is ignored, and so is the same device again, which keeps the current
            // results. Only a different non-empty UUID resets the screen to history.
            if (!TextUtils.isEmpty(currentDeviceUuid) && currentDeviceUuid != deviceUuid) {
                deviceUuid = currentDeviceUuid
                showResults(false)
            }
        }
    }
}
