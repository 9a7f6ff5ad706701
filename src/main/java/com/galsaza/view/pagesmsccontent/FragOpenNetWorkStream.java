/*
 * Lists the network streams saved by OpenNetWorkStreamStore and lets the user add, edit, delete or
 * play them. Every change loads the stored list, alters it, saves it, then reloads the streams
 * field that the adapter reads, so streams is only ever refilled from the store and never edited
 * in place. Editing opens FragEditNetWorkStream over this page, and a StreamUpdateEvent on the
 * EventBus makes this page reload from the store. Playing turns a stream into a one-track queue
 * for DeviceQueuePlayer.
 */
package com.galsaza.view.pagesmsccontent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsaza.action.account.DeviceQueuePlayer;
import com.galsaza.model.OpenNetWorkStream;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.radionet.storage.OpenNetWorkStreamStore;
import com.skin.SkinResources;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The network streams (URLs) the user plays on the device: the saved streams, a stream added by
 * name and URL, a tap plays one on the device, each one edited (FragEditNetWorkStream) or deleted.
 */
public class FragOpenNetWorkStream extends FragTabBackBase {

    /** The source name the device is told for a played stream. */
    public static final String SOURCE = "OpenStream";

    /**
     * Rows of the list in the store's order; a ListView position indexes this list directly.
     */
    private final List<OpenNetWorkStream> streams = new ArrayList<>();
    private EditText nameEdit;
    private EditText urlEdit;
    private ListView listView;
    private StreamAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_open_network_stream, container, false);
        initViews();
        bindListeners();
        // The view can be created again while the fragment lives on, and EventBus rejects a second
        // register of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    @Override
    public void initViews() {
        ((TextView) rootView.findViewById(R.id.vtitle)).setText(SkinResources.getString("NewContent_Network_Stream"));
        ((TextView) rootView.findViewById(R.id.vtv1)).setText(SkinResources.getString("NewContent_Name"));
        ((TextView) rootView.findViewById(R.id.vtv2)).setText(SkinResources.getString("NewContent_Url"));
        ((TextView) rootView.findViewById(R.id.vbtn1)).setText(SkinResources.getString("NewContent_Add"));
        nameEdit = rootView.findViewById(R.id.ved1);
        urlEdit = rootView.findViewById(R.id.ved2);
        listView = rootView.findViewById(R.id.vlist);
        adapter = new StreamAdapter();
        listView.setAdapter(adapter);
        // Must come after setAdapter, since reload notifies the adapter.
        reload();
    }

    @Override
    public void bindListeners() {
        rootView.findViewById(R.id.vbtn1).setOnClickListener(v -> addStream());
        // position maps straight into streams because the adapter serves this same list.
        listView.setOnItemClickListener((parent, view, position, id) -> play(streams.get(position)));
    }

    private void reload() {
        streams.clear();
        streams.addAll(OpenNetWorkStreamStore.loadStreams(getActivity()));
        adapter.notifyDataSetChanged();
    }

    /** Adds the stream typed in; an empty name or URL is refused. */
    private void addStream() {
        String name = nameEdit.getText().toString().trim();
        String url = urlEdit.getText().toString().trim();
        // Both fields were trimmed, so input of only spaces counts as empty too.
        if (name.isEmpty() || url.isEmpty()) {
            Toast.makeText(getActivity(), SkinResources.getString("NewContent_Name_and_URL_can_t_be_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Reads the store fresh rather than copying streams; duplicates are not checked, so the
        // same name and URL can be saved twice.
        List<OpenNetWorkStream> saved = OpenNetWorkStreamStore.loadStreams(getActivity());
        saved.add(new OpenNetWorkStream(name, url));
        OpenNetWorkStreamStore.saveStreams(getActivity(), saved);
        nameEdit.setText("");
        urlEdit.setText("");
        // hideKeyboard also calls goBack, which pops one back-stack entry if there is one and
        // shows again the page last hidden through the navigator.
        FragmentNavigator.hideKeyboard(getActivity());
        reload();
    }

    private void delete(OpenNetWorkStream stream) {
        List<OpenNetWorkStream> saved = OpenNetWorkStreamStore.loadStreams(getActivity());
        for (int i = 0; i < saved.size(); i++) {
            // A stream is matched by title and URL; with duplicates only the first stored match is
            // removed, and with no match the list is saved unchanged.
            if (saved.get(i).title.equals(stream.title) && saved.get(i).url.equals(stream.url)) {
                saved.remove(i);
                break;
            }
        }
        OpenNetWorkStreamStore.saveStreams(getActivity(), saved);
        reload();
    }

    private void edit(OpenNetWorkStream stream) {
        FragEditNetWorkStream page = new FragEditNetWorkStream();
        page.setStream(stream);
        // Hidden through the navigator so that goBack from the edit page shows this page again.
        FragmentNavigator.hideFragment(getActivity(), this);
        // The edit page goes on the back stack into the container holding this page's view;
        // getView is non-null while a row's button can be tapped.
        FragmentNavigator.addFragment(getActivity(), ((ViewGroup) getView().getParent()).getId(), page, true);
    }

    /** Plays the stream on the current device: a queue of its one URL. */
    private void play(OpenNetWorkStream stream) {
        LPPlayItem item = new LPPlayItem();
        // The URL doubles as the track ID, so two streams with one URL share an ID.
        item.setTrackId(stream.url);
        item.setTrackName(stream.title);
        item.setTrackUrl(stream.url);
        item.setTrackArtist("");
        item.setAlbumName("");
        item.setTrackImage("");
        LPPlayHeader header = new LPPlayHeader();
        header.setHeadTitle(stream.title);
        header.setSearchUrl(stream.url);
        LPAccount account = new LPAccount();
        account.setSource(SOURCE);
        List<LPPlayItem> items = new ArrayList<>();
        items.add(item);
        LPPlayMusicList list = new LPPlayMusicList();
        list.setHeader(header);
        list.setAccount(account);
        list.setList(items);
        // Index 0 is the queue's only item, so it plays at once.
        list.setIndex(0);
        DeviceQueuePlayer.play(list);
    }

    /**
     * Delivered on the main thread, so reload may touch the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStreamUpdate(FragEditNetWorkStream.StreamUpdateEvent event) {
        reload();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register in onCreateView; without it the bus would keep calling a page
        // that has no view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private class StreamAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return streams.size();
        }

        @Override
        public Object getItem(int position) {
            return streams.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as IDs, so an ID moves when a stream is added or deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, so the texts and both listeners are set again on every bind to
            // point at this position's stream.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_network_stream, parent, false);
            OpenNetWorkStream stream = streams.get(position);
            ((TextView) row.findViewById(R.id.vstream_name)).setText(stream.title);
            ((TextView) row.findViewById(R.id.vstream_url)).setText(stream.url);
            TextView edit = row.findViewById(R.id.vstream_edit);
            edit.setText(SkinResources.getString("NewContent_Edit"));
            edit.setOnClickListener(v -> edit(stream));
            TextView delete = row.findViewById(R.id.vstream_delete);
            delete.setText(SkinResources.getString("NewContent_Delete"));
            delete.setOnClickListener(v -> delete(stream));
            return row;
        }
    }
}
