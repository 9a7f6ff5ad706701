package com.galsaza.view.pagesdevcenter.audioOutput;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the device's settings pages (audio settings, audio input, SPDIF, test audio, MQA).
 *
 * The pages keep their inflated view across view re-creation and name it, and their set-up steps,
 * in four ways: getContentView()/setContentView() with initViews/initListeners/initSkin,
 * fragmentView with initViews/initListeners/applySkin, contentView with
 * bindViews/bindListeners/refreshSkin, and rootView with findViews/bindListeners/applyTheme. They
 * are one view and one set of steps here; each page runs its steps itself from onCreateView.
 *
 * Java, not Kotlin: rootView and applyTheme() are package-private, so the pages of this package
 * share them while a page elsewhere (FragAudioInput) keeps its own rootView and applyTheme().
 */
public class FragBaseAudioOutput extends Fragment implements Observer {

    /** The page's inflated view; null until the page first creates it. */
    View rootView;

    public View getContentView() {
        return rootView;
    }

    public void setContentView(View view) {
        rootView = view;
    }

    protected View getFragmentView() {
        return rootView;
    }

    protected void setFragmentView(View view) {
        rootView = view;
    }

    /** Finds the page's views. */
    public void initViews() {
    }

    public void findViews() {
        initViews();
    }

    public void bindViews() {
        initViews();
    }

    /** Sets the page's click and change listeners. */
    public void initListeners() {
    }

    public void bindListeners() {
        initListeners();
    }

    /** Colours the page with the theme. */
    public void initSkin() {
    }

    public void applySkin() {
        initSkin();
    }

    public void refreshSkin() {
        initSkin();
    }

    void applyTheme() {
        initSkin();
    }

    /** Drops what the page cached for its view. */
    public void clearCache() {
    }

    /** Leaves the page: back to the page below it in the host activity. */
    public void goBack() {
        FragmentNavigator.goBack(getActivity());
    }

    public void navigateBack() {
        goBack();
    }

    /** The pages that observe a model (MenuSlideManager) hear of its changes here. */
    @Override
    public void update(Observable o, Object arg) {
    }
}
