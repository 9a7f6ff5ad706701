/*
 * Manages the local music database's directories for favorites, search history and user playlists,
 * as a lazily created singleton over LPDBManager. init ensures that four default favorite
 * directories and one search history directory exist, creating any that are missing with a JSON
 * description. Reads come back from LPDBManager as JSON strings, which are parsed into
 * DirectoryBean lists; each bean's description is then parsed into a DirectoryDetailsBean and
 * filled with its own music list. When AppConfig.enableLocalMusicDb is off, every public method
 * except getInstance and init returns at once with null, false or nothing. Adding to or removing
 * from a named directory notifies FavoriteChangeManager; search history changes do not.
 */
package com.galsaza.action.cache;

import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.j.k.f.JsonUtils;
import com.j.k.f.LogUtil;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsdbkit.LPDBManager;
import com.zentalia.lpmsdbkit.bean.ContentBean;
import com.zentalia.lpmsdbkit.bean.DirectoryBean;
import com.galsaza.action.lpmsdblib.bean.DirectoryDetailsBean;
import com.galsaza.action.lpmsdblib.bean.MyMusicContentBean;
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteChangeManager;
import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class SourceCacheManager {
    /**
     * volatile makes the double-checked locking in getInstance work: a thread that sees a non-null
     * instance also sees it fully built.
     */
    private static volatile SourceCacheManager instance = null;
    /**
     * Position in this array is stored as each default directory's index, and favoriteDescriptions
     * is read at the same position, so both arrays must stay the same length and order.
     * "Playlists" is index 2.
     */
    private String[] favoriteNames = new String[]{"Recently played", "Liked songs", "Playlists", "Station"};
    private String[] favoriteDescriptions = new String[]{"这是我最近播放的记录，可能有专辑、列表、单曲、电台等", "所有单曲都收藏在这里", "playlist都添加到这里", "radio、station都添加到这里"};
    private Context context;

    private SourceCacheManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static SourceCacheManager getInstance() {
        if (instance == null) {
            synchronized (SourceCacheManager.class) {
                if (instance == null) {
                    instance = new SourceCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Call this before the read methods so the default directories exist. Calling it again only
     * re-checks and creates nothing that is already there.
     */
    public void init(Context context) {
        this.context = context;
        createDefaultFavorites();
        createSearchHistory();
    }

    /**
     * For each default name, looks up a directory of type "favorite". When the lookup parses to
     * null or empty, it creates one whose JSON description holds the loop index, the name and the
     * matching text.
     */
    private void createDefaultFavorites() {
        if (!AppConfig.enableLocalMusicDb) {
            return;
        }
        //检查默认的收藏目录是否已缓存(4个：Recently played,Liked songs,Playlists,Station)
        String name;
        for (int i = 0; i < favoriteNames.length; i++) {
            name = favoriteNames[i];
            List<DirectoryBean> directoryBeans = JsonUtils.parseList(LPDBManager.getInstance().getDirectoryWithName(name, "favorite"), new TypeToken<List<DirectoryBean>>() {
            });
            if (directoryBeans == null || directoryBeans.isEmpty()) {
                DirectoryDetailsBean directoryDetailsBean = new DirectoryDetailsBean();
                directoryDetailsBean.setIndex(i);
                directoryDetailsBean.setName(name);
                directoryDetailsBean.setOther(favoriteDescriptions[i]);
                LPDBManager.getInstance().createDirectoryWithName(name, "favorite", com.j.k.f.JsonUtils.toJson(directoryDetailsBean));
            }
        }
    }

    /**
     * Same check for the single "Search History" directory of type "search history", which is
     * created with index 0.
     */
    private void createSearchHistory() {
        if (!AppConfig.enableLocalMusicDb) {
            return;
        }
        //检查默认的目录search history否缓存(1个：Search History)
        List<DirectoryBean> directoryBeans = JsonUtils.parseList(LPDBManager.getInstance().getDirectoryWithName("Search History", "search history"), new TypeToken<List<DirectoryBean>>() {
        });
        if (directoryBeans == null || directoryBeans.isEmpty()) {
            DirectoryDetailsBean directoryDetailsBean = new DirectoryDetailsBean();
            directoryDetailsBean.setIndex(0);
            directoryDetailsBean.setName("Search History");
            directoryDetailsBean.setOther("这是搜索历史文件夹");
            LPDBManager.getInstance().createDirectoryWithName("Search History", "search history", com.j.k.f.JsonUtils.toJson(directoryDetailsBean));
        }
    }

    /**
     * Returns null when the database is off, and an empty list when the JSON parses to null or
     * empty. Null beans and descriptions that do not parse are skipped. Each kept directory costs
     * one more database query, for its music list by name and the given type.
     */
    private List<DirectoryDetailsBean> parseDirectories(String listDescription, String itemType) {
        if (!AppConfig.enableLocalMusicDb) {
            return null;
        }
        List<DirectoryBean> directoryBeans = JsonUtils.parseList(listDescription, new TypeToken<List<DirectoryBean>>() {
        });
        List<DirectoryDetailsBean> details = new ArrayList<>();
        if (directoryBeans == null || directoryBeans.isEmpty()) {
            return details;
        }
        for (DirectoryBean directoryBean : directoryBeans) {
            if (directoryBean != null) {
                DirectoryDetailsBean directoryDetailsBean = com.j.k.f.JsonUtils.fromJson(directoryBean.getListDescription(), DirectoryDetailsBean.class);
                LogUtil.log("LPSourceCacheManager", "handleCurrentDirectory : " + directoryBean.getListDescription());
                if (directoryDetailsBean != null) {
                    List<ContentBean> musicList = getMusicList(directoryDetailsBean.getName(), itemType);
                    directoryDetailsBean.setItems(musicList);
                    details.add(directoryDetailsBean);
                }
            }
        }
        return details;
    }

    public void removeMusicFromSearchHistory(LPPlayMusicList lpPlayMusicList) {
        if (!AppConfig.enableLocalMusicDb) {
            return;
        }
        LPDBManager.getInstance().deleteMusicWithDirectoryName("Search History", "search history", lpPlayMusicList);
    }

    public void clearSearchHistory() {
        if (!AppConfig.enableLocalMusicDb) {
            return;
        }
        LPDBManager.getInstance().clearDirectory("Search History", "search history");
    }

    public void addMusicToSearchHistory(LPPlayMusicList lpPlayMusicList) {
        if (!AppConfig.enableLocalMusicDb) {
            return;
        }
        LPDBManager.getInstance().saveMusicToDirectoryWithName("Search History", "search history", lpPlayMusicList);
    }

    public List<DirectoryDetailsBean> getMyPlaylists() {
        if (!AppConfig.enableLocalMusicDb) {
            return null;
        }
        // All directories of type "my playlist" are returned, each with its items loaded.
        String listDescription = LPDBManager.getInstance().getDirectoryWithType("my playlist");
        Log.e("LPSourceCacheManager", "selectMyPlaylists : " + listDescription);
        List<DirectoryDetailsBean> details = parseDirectories(listDescription, "my playlist");
        return details;
    }

    public DirectoryDetailsBean getSearchHistory() {
        if (!AppConfig.enableLocalMusicDb) {
            return null;
        }
        String listDescription = LPDBManager.getInstance().getDirectoryWithName("Search History", "search history");
        LogUtil.log("LPSourceCacheManager", "selectFavoritesDirectory : name = " + "Search History" + "\ndirectoryDes" + listDescription);
        List<DirectoryDetailsBean> details = parseDirectories(listDescription, "search history");
        // parseDirectories cannot return null here because the database check has already passed;
        // the first matching directory is returned, or null if there is none.
        return details.isEmpty() ? null : details.get(0);
    }

    /**
     * Returns one entry per default name in array order; an entry is null when that directory is
     * missing or its description does not parse.
     */
    public List<DirectoryDetailsBean> getFavoriteDirectories() {
        if (!AppConfig.enableLocalMusicDb) {
            return null;
        }
        List<DirectoryDetailsBean> favoriteList = new ArrayList<>();
        List<DirectoryDetailsBean> playlists;
        for (String name : favoriteNames) {
            if ("Playlists".equalsIgnoreCase(name)) {
                DirectoryDetailsBean favoriteDirectory = getFavoriteDirectory(name);
                if (favoriteDirectory != null) {
                    // User playlists are merged only when the Playlists directory has a non-null
                    // item list of fewer than 10 entries. The count is checked once, before
                    // appending, so 9 items plus 4 playlists gives 13.
                    if (favoriteDirectory.getItems() != null && favoriteDirectory.getItems().size() < 10) {
                        playlists = getMyPlaylists();
                        if (playlists != null) {
                            for (DirectoryDetailsBean playlist : playlists) {
                                MyMusicContentBean myMusicContentBean = new MyMusicContentBean();
                                myMusicContentBean.setTrackName(playlist.getName());
                                myMusicContentBean.setContentBeans(playlist.getItems());
                                if (playlist.getItems() != null && !playlist.getItems().isEmpty()) {
                                    List<String> images = new ArrayList<>();
                                    // A playlist with more than 3 items shows its first 4 track
                                    // images; one with 1 to 3 items shows only the first; an empty
                                    // playlist gets no image list.
                                    if (playlist.getItems().size() > 3) {
                                        for (int i = 0; i < 4; i++) {
                                            images.add(playlist.getItems().get(i).getTrackImage());
                                        }
                                    } else {
                                        images.add(playlist.getItems().get(0).getTrackImage());
                                    }
                                    myMusicContentBean.setImages(images);
                                }
                                // Only the returned object changes; nothing is written to the
                                // database here.
                                favoriteDirectory.getItems().add(myMusicContentBean);
                            }
                        }
                    }
                }
                // Added even when null, so the list always has as many entries as favoriteNames.
                favoriteList.add(favoriteDirectory);
            } else {
                favoriteList.add(getFavoriteDirectory(name));
            }
        }
        return favoriteList;
    }

    /**
     * Saves first, then notifies listeners, so a listener that reloads sees the new entry.
     */
    public void addMusicToDirectory(String directoryName, String type, LPPlayMusicList lpPlayMusicList) {
        if (!AppConfig.enableLocalMusicDb) {
            return;
        }
        LPDBManager.getInstance().saveMusicToDirectoryWithName(directoryName, type, lpPlayMusicList);
        FavoriteChangeManager.getInstance().notifyChanged();
    }

    public void removeMusicFromDirectory(LPPlayMusicList lpPlayMusicList, String directoryName, String type) {
        if (!AppConfig.enableLocalMusicDb) {
            return;
        }
        LPDBManager.getInstance().deleteMusicWithDirectoryName(directoryName, type, lpPlayMusicList);
        FavoriteChangeManager.getInstance().notifyChanged();
    }

    public DirectoryDetailsBean getFavoriteDirectory(String name) {
        if (!AppConfig.enableLocalMusicDb) {
            return null;
        }
        String listDescription = LPDBManager.getInstance().getDirectoryWithName(name, "favorite");
        LogUtil.log("LPSourceCacheManager", "selectFavoritesDirectory : name = " + name + "\ndirectoryDes" + listDescription);
        List<DirectoryDetailsBean> details = parseDirectories(listDescription, "favorite");
        return details.isEmpty() ? null : details.get(0);
    }

    public boolean isMusicInDirectory(LPPlayMusicList lpPlayMusicList, String directoryName, String directoryType) {
        if (!AppConfig.enableLocalMusicDb) {
            return false;
        }
        return LPDBManager.getInstance().isHaveMusicWithDirectoryName(directoryName, directoryType, lpPlayMusicList);
    }

    /**
     * Returns the database's JSON music list for this directory, parsed into ContentBean objects.
     */
    public List<ContentBean> getMusicList(String directoryName, String directoryType) {
        if (!AppConfig.enableLocalMusicDb) {
            return null;
        }
        String musicList = LPDBManager.getInstance().getMusicWithDirectoryName(directoryName, directoryType);
        return com.j.k.f.JsonUtils.parseList(musicList, new TypeToken<List<ContentBean>>() {
        });
    }
}
