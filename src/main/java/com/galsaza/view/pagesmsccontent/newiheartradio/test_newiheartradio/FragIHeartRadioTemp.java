/*
 * Shows one iHeartRadio station, held as an LPiHeartPlayItem, with a Play button and an Options
 * button. setPlayItem has to be called before the view is created, or the title stays empty and
 * both buttons do nothing. Play checks the explicit-content rule first, then plays the item on the
 * device under its track name. Options builds a RadioStation and an album info from the play item,
 * so the base page's options popup can act on it as on a row of a station list.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.action.iheartradio.request.IHeartRadioRequestAction;
import com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem;
import com.galsaza.action.lpmusiclibrary.iheartradio.IHeartRadioLibrary;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.newiheartradio.model.RadioStation;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.newiheartradio.NFragExplicitContent;
import com.skin.SkinResources;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of one iHeartRadio station opened from favourites or search: play it on the device, or
 * its options (remove from / add to favourite stations, add to preset).
 */
public class FragIHeartRadioTemp extends IHeartRadioBase {
    private LPiHeartPlayItem playItem;

    public void setPlayItem(LPiHeartPlayItem playItem) {
        this.playItem = playItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_iheartradio_item, container, false);
        rootView = view;
        ((TextView) view.findViewById(R.id.vpage_title)).setText(playItem == null ? "" : playItem.getTrackName());
        TextView play = view.findViewById(R.id.iheart_item_play);
        play.setText(SkinResources.getString("iheartradio_Play"));
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        TextView options = view.findViewById(R.id.iheart_item_options);
        options.setText(SkinResources.getString("iheartradio_Options"));
        options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions();
            }
        });
        initPageView(view);
        return view;
    }

    private void play() {
        // Without an item there is nothing to play.
        if (playItem == null) {
            return;
        }
        // Custom radio with explicit content off opens the explicit-content dialog instead of
        // playing.
        if (NFragExplicitContent.isRestricted(getActivity(), playItem)) {
            showExplicitContentDialog();
            return;
        }
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(playItem.getTrackName());
        // The item plays under the account returned by IHeartRadioRequestAction.getAccount, with
        // the header carrying the track name as its title.
        IHeartRadioLibrary.getInstance().playTrack(getActivity(), header, IHeartRadioRequestAction.getAccount(), playItem);
    }

    /** The station's options, shown from the favourites known, then checked again. */
    private void showOptions() {
        if (playItem == null) {
            return;
        }
        // The favourite key is rebuilt from the play item: the track id becomes the station id.
        RadioStation station = new RadioStation();
        station.id = playItem.getTrackId();
        station.name = playItem.getTrackName();
        // Only CUSTOM_RADIO items are typed "CR"; every other item type becomes "LR".
        station.stationType = playItem.getItemType() == RadioStation.CUSTOM_RADIO ? "CR" : "LR";
        IHeartRadioAlbumInfo info = new IHeartRadioAlbumInfo();
        info.title = playItem.getTrackName();
        info.StationID = playItem.getTrackId();
        info.FavoriteItem = station;
        info.presetName = playItem.getTrackName();
        info.presetSearchUrl = playItem.getTrackUrl();
        // The single station sits alone in this list, which is why setOptionTracks gets index 0.
        List<AlbumInfo> tracks = new ArrayList<>();
        tracks.add(info);
        optionItems.clear();
        // The same three entries, in the same order, as the station lists' options popup.
        for (String key : new String[]{"iheartradio_Remove_from_Favorites", "iheartradio_Add_to_Favorites", "iheartradio_Add_to_Preset"}) {
            SongOptionItem item = new SongOptionItem();
            item.strTitle = SkinResources.getString(key);
            optionItems.add(item);
        }
        setOptionTracks(tracks, 0);
        updateOptionVisibility();
        // The popup opens between the two favourite-state calls on the play item, the same order
        // FragIHeartStations.showOptions uses with the station key.
        checkTrackFavorite(playItem);
        showOptionsPopup(rootView);
        loadTrackState(playItem);
    }
}
