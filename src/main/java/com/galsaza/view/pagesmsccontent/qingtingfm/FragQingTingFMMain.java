/*
 * Fills the QingTing list page with live stations and shows its search button. loadItems refreshes
 * the account token first and asks for live stations only once the token is in hand. A token
 * failure goes to the same listener's onFailure, so the base shows its failure toast and an empty
 * list. The search button opens the search page over this one.
 */
package com.galsaza.view.pagesmsccontent.qingtingfm;

import android.widget.Button;

import com.galsaza.action.qingting.QingTingAccount;
import com.galsaza.action.qingting.QingTingRequest;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.qingtingfm.search.FragQingTingSearchMain;
import com.skin.SkinResources;

/**
 * The QingTing FM index page: the account's token is fetched first, then the live stations are
 * listed (a tap plays one); the search row opens the QingTing search.
 */
public class FragQingTingFMMain extends FragTabQingTingBase {

    @Override
    protected String getPageTitle() {
        return "QingTing FM";
    }

    @Override
    protected void loadItems(final QingTingRequest.SearchListener listener) {
        QingTingAccount.getInstance().refresh(new QingTingRequest.TokenListener() {
            @Override
            public void onFailure(Throwable error) {
                listener.onFailure(error);
            }

            @Override
            public void onSuccess(String token, long expiresIn) {
                // The fresh token is passed on, and the base's listener receives the stations or
                // the failure.
                QingTingRequest.loadLiveStations(token, listener);
            }
        });
    }

    @Override
    public void initViews() {
        Button search = rootView.findViewById(R.id.vsearch);
        search.setText(SkinResources.getString("qingtingfm_QingTing_FM_Search"));
        // The shared layout's search button becomes visible for this page.
        search.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void bindEvents() {
        // The base's onCreateView calls initViews before bindEvents, so the button's text is
        // already set when its listener is attached.
        rootView.findViewById(R.id.vsearch).setOnClickListener(v -> {
            FragmentNavigator.addFragment(getActivity(), R.id.vfrag, new FragQingTingSearchMain(), true);
            // This page is hidden rather than removed, so its loaded list stays under the search
            // page.
            FragmentNavigator.hideFragment(getActivity(), this);
        });
    }
}
