package com.galsaza.model.albuminfo;

import com.galsaza.model.alarm.AlarmContextItem;

import java.util.Observable;

/**
 * Tells its observers about album searches (AlbumMessage).
 */
public class AlbumInfoManager extends Observable {
    private static final AlbumInfoManager instance = new AlbumInfoManager();

    public static AlbumInfoManager getInstance() {
        return instance;
    }

    /** The music the alarm plays, as the alarm screen last picked it. */
    private AlarmContextItem alarmItem;

    public synchronized void setAlarmItem(AlarmContextItem item) {
        alarmItem = item;
    }

    public synchronized AlarmContextItem getAlarmItem() {
        return alarmItem;
    }

    /** Tells the observers. */
    public void post(AlbumMessage message) {
        setChanged();
        notifyObservers(message);
    }

    /** The playing album's thumbnail changed. */
    public void notifyThumbChanged(Object thumb) {
        post(new AlbumMessage(MessageAlbumType.TYPE_ALBUM_THUMB_CHANGED, thumb));
    }

    /** The playing album's cover changed. */
    public void notifyCoverChanged(Object cover) {
        post(new AlbumMessage(MessageAlbumType.TYPE_ALBUM_COVER_CHANGED, cover));
    }
}
