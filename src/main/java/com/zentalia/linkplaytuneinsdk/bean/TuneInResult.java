/*
 * Holds one parsed TuneIn browse response (a title header, layout and style metadata, either a
 * single Item or a list of Items, and paging) and converts it into LPPlayMusicList objects for
 * display. getLPMusicLists picks one of three shapes: a single Item becomes one list, a list of
 * Items where some entry has children becomes one list per entry, and a flat list of Items is
 * merged into one list. Each list it builds gets an account from TuneInManager, a header from
 * convertMusicHeader and entries from convertMusicItem. convertMusicHeader reads this response's
 * Paging and Header fields as well as the guide item passed to it, so every header built from one
 * response carries the same paging values.
 */
package com.zentalia.linkplaytuneinsdk.bean;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.tunein.TuneInManager;
import com.tunein.net.TuneInUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 网络请求返回的数据
 */

public class TuneInResult {

    /**
     * Read only by convertMusicHeader, where a title of "Browse" is one of the three conditions
     * that turn mixed view off.
     */
    private HeaderBean Header;
    private PresentationBean Presentation;
    private MetadataBean Metadata;
    /**
     * List form of the response; getLPMusicLists uses it only when Item is null.
     */
    private List<TuneInItemBean> Items;
    /**
     * Single-container form of the response; when non-null it takes priority over Items in
     * getLPMusicLists.
     */
    private TuneInItemBean Item;
    /**
     * May be null; convertMusicHeader then leaves the header's total, next and per-page values
     * unset.
     */
    private PagingBean Paging;

    public PagingBean getPaging() {
        return Paging;
    }

    public void setPaging(PagingBean paging) {
        Paging = paging;
    }

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public PresentationBean getPresentation() {
        return Presentation;
    }

    public void setPresentation(PresentationBean Presentation) {
        this.Presentation = Presentation;
    }

    public MetadataBean getMetadata() {
        return Metadata;
    }

    public void setMetadata(MetadataBean Metadata) {
        this.Metadata = Metadata;
    }

    public List<TuneInItemBean> getItems() {
        return Items;
    }

    public void setItems(List<TuneInItemBean> Items) {
        this.Items = Items;
    }


    public TuneInItemBean getItem() {
        return Item;
    }

    public void setItem(TuneInItemBean item) {
        Item = item;
    }

    /**
     * Its Title is compared case-insensitively against "Browse" when deciding mixed view.
     */
    public static class HeaderBean {

        private String Title;

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }
    }

    public static class PresentationBean {

        private String Layout;

        public String getLayout() {
            return Layout;
        }
    }

    public static class MetadataBean {

        private StylesBean Styles;

        public StylesBean getStyles() {
            return Styles;
        }

        public void setStyles(StylesBean Styles) {
            this.Styles = Styles;
        }

        /**
         * Groups style settings by style name; each nested bean holds a single string value and
         * nothing in this class reads them.
         */
        public static class StylesBean {

            private GalleryCircleItemsBean GalleryCircleItems;
            private GalleryMiniItemContainerBean GalleryMiniItemContainer;
            private GalleryMiniItemBean GalleryMiniItem;
            private GalleryLeftAlignedItemTextBean GalleryLeftAlignedItemText;
            private LeftAlignedTextContainerBean LeftAlignedTextContainer;
            private ExtendedLandscapeCarouselContainerBean ExtendedLandscapeCarouselContainer;

            /**
             * The getter comes before its field, which is declared just below.
             */
            public ExtendedLandscapeCarouselItemBean getExtendedLandscapeCarouselItem() {
                return ExtendedLandscapeCarouselItem;
            }

            private ExtendedLandscapeCarouselItemBean ExtendedLandscapeCarouselItem;


            public LeftAlignedTextContainerBean getLeftAlignedTextContainer() {
                return LeftAlignedTextContainer;
            }

            public void setLeftAlignedTextContainer(LeftAlignedTextContainerBean leftAlignedTextContainer) {
                LeftAlignedTextContainer = leftAlignedTextContainer;
            }

            public ExtendedLandscapeCarouselContainerBean getExtendedLandscapeCarouselContainer() {
                return ExtendedLandscapeCarouselContainer;
            }

            public void setExtendedLandscapeCarouselContainer(ExtendedLandscapeCarouselContainerBean extendedLandscapeCarouselContainer) {
                ExtendedLandscapeCarouselContainer = extendedLandscapeCarouselContainer;
            }

            public GalleryMiniItemContainerBean getGalleryMiniItemContainer() {
                return GalleryMiniItemContainer;
            }

            public void setGalleryMiniItemContainer(GalleryMiniItemContainerBean galleryMiniItemContainer) {
                GalleryMiniItemContainer = galleryMiniItemContainer;
            }

            public GalleryMiniItemBean getGalleryMiniItem() {
                return GalleryMiniItem;
            }

            public void setGalleryMiniItem(GalleryMiniItemBean galleryMiniItem) {
                GalleryMiniItem = galleryMiniItem;
            }

            public void setExtendedLandscapeCarouselItem(ExtendedLandscapeCarouselItemBean extendedLandscapeCarouselItem) {
                ExtendedLandscapeCarouselItem = extendedLandscapeCarouselItem;
            }

            public GalleryLeftAlignedItemTextBean getGalleryLeftAlignedItemText() {
                return GalleryLeftAlignedItemText;
            }

            public void setGalleryLeftAlignedItemText(GalleryLeftAlignedItemTextBean galleryLeftAlignedItemText) {
                GalleryLeftAlignedItemText = galleryLeftAlignedItemText;
            }

            public GalleryCircleItemsBean getGalleryCircleItems() {
                return GalleryCircleItems;
            }

            public void setGalleryCircleItems(GalleryCircleItemsBean GalleryCircleItems) {
                this.GalleryCircleItems = GalleryCircleItems;
            }

            public static class GalleryCircleItemsBean {

                private String TileShape;

                public String getTileShape() {
                    return TileShape;
                }

                public void setTileShape(String TileShape) {
                    this.TileShape = TileShape;
                }
            }

            public static class GalleryMiniItemContainerBean {

                private String TileSize;

                public String getTileSize() {
                    return TileSize;
                }

                public void setTileSize(String TileSize) {
                    this.TileSize = TileSize;
                }
            }

            public static class GalleryMiniItemBean {

                private String TileSize;

                public String getTileSize() {
                    return TileSize;
                }

                public void setTileSize(String TileSize) {
                    this.TileSize = TileSize;
                }
            }

            public static class GalleryLeftAlignedItemTextBean {

                private String TileTitleAlignment;

                public String getTileTitleAlignment() {
                    return TileTitleAlignment;
                }

                public void setTileTitleAlignment(String TileTitleAlignment) {
                    this.TileTitleAlignment = TileTitleAlignment;
                }
            }

            public static class LeftAlignedTextContainerBean {

                private String TileTitleAlignment;

                public String getTileTitleAlignment() {
                    return TileTitleAlignment;
                }

                public void setTileTitleAlignment(String TileTitleAlignment) {
                    this.TileTitleAlignment = TileTitleAlignment;
                }
            }

            public static class ExtendedLandscapeCarouselContainerBean {

                /**
                 * Kept as a String, so any caller that needs a number must parse it and handle a
                 * missing or non-numeric value.
                 */
                private String TitleMaxLineCount;

                public String getTitleMaxLineCount() {
                    return TitleMaxLineCount;
                }

                public void setTitleMaxLineCount(String TitleMaxLineCount) {
                    this.TitleMaxLineCount = TitleMaxLineCount;
                }
            }

            public static class ExtendedLandscapeCarouselItemBean {

                private String TitleMaxLineCount;

                public String getTitleMaxLineCount() {
                    return TitleMaxLineCount;
                }

                public void setTitleMaxLineCount(String TitleMaxLineCount) {
                    this.TitleMaxLineCount = TitleMaxLineCount;
                }
            }
        }
    }

    /**
     * Paging details for the current level; getNext holds the value that convertMusicHeader copies
     * into the header's next field.
     */
    public static class PagingBean {

        /**
         * Int fields stay 0 when never set, so a header built from such paging reports "0" total
         * tracks.
         */
        private int ItemCount;
        private int TotalItemCount;
        private String Next;

        public int getItemCount() {
            return ItemCount;
        }

        public void setItemCount(int ItemCount) {
            this.ItemCount = ItemCount;
        }

        public int getTotalItemCount() {
            return TotalItemCount;
        }

        public void setTotalItemCount(int TotalItemCount) {
            this.TotalItemCount = TotalItemCount;
        }

        public String getNext() {
            return Next;
        }

        public void setNext(String Next) {
            this.Next = Next;
        }
    }


    /**
     * 当前层级的Title以及分页信息等等
     *
     * @param guide
     * @param isAllInOne
     * @return
     */
    private TuneInHeader convertMusicHeader(TuneInItemBean guide, boolean isAllInOne) {
        // The guide must not be null because its fields are read straight away; getLPMusicLists
        // passes a blank TuneInItemBean instead of null when it has no first entry.
        TuneInHeader headBean = new TuneInHeader();
        headBean.setMediaSource("newTuneIn");
        headBean.setMediaType("RADIO-NETWORK");
        headBean.setHeadId(guide.getGuideId());
        // Paging comes from the response, not from the guide, so in the one-list-per-entry mode
        // every header gets the same paging; for example a TotalItemCount of 57 becomes the string
        // "57".
        if (null != Paging) {
            headBean.setTotalTracks(String.valueOf(Paging.getTotalItemCount()));
            headBean.setNext(Paging.getNext());
            headBean.setPerPage(Paging.getItemCount());
        }
        headBean.setHeadTitle(guide.getTitle());
        if (null != guide.getPresentation()) {
            headBean.setLayout(guide.getPresentation().getLayout());
        }
        if (null != guide.getContainerNavigation()) {
            headBean.setContainerNavigationTitle(guide.getContainerNavigation().getTitle());
            headBean.setContainerNavigationUrl(guide.getContainerNavigation().getUrl());
        }
        // Pivots are applied after ContainerNavigation, so a non-null More pivot overwrites both
        // the navigation URL and title set just above.
        if (null != guide.getPivots()) {
            if (null != guide.getPivots().getContents()) {
                headBean.setPivotsContentsUrl(guide.getPivots().getContents().getUrl());
            }
            if (null != guide.getPivots().getMore()) {
                headBean.setContainerNavigationUrl(guide.getPivots().getMore().getUrl());
                headBean.setContainerNavigationTitle(guide.getPivots().getMore().getDisplayName());
            }
        }
        // Mixed view starts from the caller's flag and is switched off only for a "Browse" header
        // with a "HeaderlessList" layout on a "Root" container.
        headBean.setMixedView(isAllInOne);
        if (null != Header && "Browse".equalsIgnoreCase(Header.getTitle())
                && "HeaderlessList".equalsIgnoreCase(headBean.getLayout())
                && "Root".equalsIgnoreCase(guide.getContainerType())) {
            headBean.setMixedView(false);
        }
        // The container type gives a first head type (3 for Artists, 4 for Stations, otherwise 6);
        // the shows and episodes flags are set only in the last case.
        if ("Artists".equalsIgnoreCase(guide.getContainerType())) {
            headBean.setHeadType(3);
        } else if ("Stations".equalsIgnoreCase(guide.getContainerType())) {
            headBean.setHeadType(4);
        } else {
            headBean.setShows("Programs".equalsIgnoreCase(guide.getContainerType()));
            headBean.setEpisodes("Topics".equalsIgnoreCase(guide.getContainerType()));
            headBean.setHeadType(6);
        }
        // When a first child exists, its values override the container-based choices; the shows
        // and episodes flags from above are kept.
        if (null != guide.getChildren() && !guide.getChildren().isEmpty() && null != guide.getChildren().get(0)) {
            if (null != guide.getChildren().get(0).getPresentation()) {
                String layout = guide.getChildren().get(0).getPresentation().getLayout();
                // getLayout here still returns the guide's own layout, since the child layout is
                // only copied below; brick layout needs a "Gallery" guide with a "BrickTile" first
                // child.
                headBean.setBrickLayout("Gallery".equalsIgnoreCase(headBean.getLayout()) && "BrickTile".equalsIgnoreCase(layout));
                // Only these two child layouts replace the header layout, and "Prompt" also forces
                // mixed view off even when the caller passed true.
                if ("OnDemandTile".equalsIgnoreCase(layout) || "Prompt".equalsIgnoreCase(layout)) {
                    headBean.setLayout(layout);
                    if ("Prompt".equalsIgnoreCase(layout)) {
                        headBean.setMixedView(false);
                    }
                }
            }
            // The first child's type replaces the head type chosen from the container type, so a
            // "Stations" container whose first child is an "Artist" ends with head type 3.
            if ("Artist".equalsIgnoreCase(guide.getChildren().get(0).getType())) {
                headBean.setHeadType(3);
            } else if ("Station".equalsIgnoreCase(guide.getChildren().get(0).getType())) {
                headBean.setHeadType(4);
            } else {
                headBean.setHeadType(6);
            }
            // An empty guide title falls back to the first child's title.
            if (TextUtils.isEmpty(headBean.getHeadTitle())) {
                headBean.setHeadTitle(guide.getChildren().get(0).getTitle());
            }
        }
        return headBean;
    }

    /**
     * 具体的播放条目
     *
     * @param guide
     * @return
     */
    private TuneInPlayItem convertMusicItem(TuneInItemBean guide) {
        // Maps one guide entry to a play item; steps that may hit missing nested objects are
        // wrapped so the item is still returned with those values unset.
        TuneInPlayItem trackBean = new TuneInPlayItem();
        trackBean.setTrackId(guide.getGuideId());
        trackBean.setTrackName(guide.getTitle());
        trackBean.setTrackImage(guide.getImage());
        trackBean.setSubTitle(guide.getSubtitle());
        // An empty title falls back to the subtitle.
        if (TextUtils.isEmpty(trackBean.getTrackName())) {
            trackBean.setTrackName(guide.getSubtitle());
        }
        trackBean.setDescription(guide.getDescription());
        trackBean.setActions(guide.getActions());
        // Any exception from the nested chain, such as a missing Behaviors or Default object,
        // leaves the action name unset; it must run before the stream branch, which reads the
        // action name.
        try {
            trackBean.setActionName(guide.getBehaviors().getDefault().getActionName());
        } catch (Exception e) {
        }
        // Without a Play action no track URL is set at all.
        if (null != guide.getActions() && null != guide.getActions().getPlay()) {
            TuneInItemBean.ActionsBean.PlayBean play = guide.getActions().getPlay();
            if (TextUtils.isEmpty(play.getStream())) {
                trackBean.setTrackUrl(String.format("http://api.radiotime.com/profiles/%s/media", play.getGuideId()) + "?" + TuneInUrls.buildCommonParams(false));
            } else {
                // The custom URL flag is true only when the default action name is "Play",
                // case-insensitively.
                trackBean.setCustomUrl("Play".equalsIgnoreCase(trackBean.getActionName()));
                trackBean.setTrackUrl(play.getStream());
            }
        }
        try {
            // A brick image, when present, replaces the Image set earlier; if the chain fails the
            // earlier image stays.
            trackBean.setTrackImage(guide.getProperties().getBrickImage().getImageUrl());
        } catch (Exception e) {
        }
        try {
            // The location display name is optional; a missing Properties or Location leaves it
            // unset.
            trackBean.setLocationName(guide.getProperties().getLocation().getDisplayName());
        } catch (Exception e) {
        }
        return trackBean;
    }

    /**
     * 转成lp展示的数据
     *
     * @return
     */
    public List<LPPlayMusicList> getLPMusicLists() {
        // Stays empty when both Item and Items are null.
        List<LPPlayMusicList> lpPlayMusicLists = new ArrayList<>();
         /*
            1、当Item不为null时，继续判断是否存在子项，存在子项的时候，则为分页形式，不做合并
            2、如果Item存在，但是不存在子项的时候，则只展示这一条数据
            3、不存在Item但是存在列表Items时，需要对Items中的数据进行判断，如果Items列表中的条目都没有子项数据，则合并
         */
        if (null != Item) {
            // Single-item branch: one list whose header is built with mixed view off.
            LPPlayMusicList musicList = new LPPlayMusicList();
            musicList.setAccount(TuneInManager.getInstance().createAccount());
            musicList.setHeader(convertMusicHeader(Item, false));
            List items = new ArrayList<>();
            // A container with no children is shown as itself, so the list holds exactly one
            // entry.
            if (null == Item.getChildren() || Item.getChildren().isEmpty()) {
                items.add(convertMusicItem(Item));
            } else {
                for (TuneInItemBean bean : Item.getChildren()) {
                    items.add(convertMusicItem(bean));
                }
            }
            musicList.setList(items);
            lpPlayMusicLists.add(musicList);
        } else if (null != Items) {
            // One entry with non-empty children is enough to stop merging; the scan stops at the
            // first such entry.
            boolean isAllInOne = true;
            for (TuneInItemBean bean : Items) {
                if (null != bean.getChildren() && !bean.getChildren().isEmpty()) {
                    isAllInOne = false;
                    break;
                }
            }
            if (!isAllInOne) {
                for (TuneInItemBean bean : Items) {
                    // One list per entry, with mixed view requested; for Items [A with 3 children,
                    // B with none] this gives two lists of sizes 3 and 1.
                    LPPlayMusicList musicList = new LPPlayMusicList();
                    musicList.setAccount(TuneInManager.getInstance().createAccount());
                    musicList.setHeader(convertMusicHeader(bean, true));
                    List items = new ArrayList<>();
                    // An entry without children becomes a one-item list of itself.
                    if (null == bean.getChildren() || bean.getChildren().isEmpty()) {
                        items.add(convertMusicItem(bean));
                    } else {
                        for (TuneInItemBean child : bean.getChildren()) {
                            items.add(convertMusicItem(child));
                        }
                    }
                    musicList.setList(items);
                    lpPlayMusicLists.add(musicList);
                }
            } else {
                // Flat branch: every entry goes into one merged list, for example Items [X, Y, Z]
                // gives one list of 3.
                LPPlayMusicList musicList = new LPPlayMusicList();
                musicList.setAccount(TuneInManager.getInstance().createAccount());
                // The header comes from the first entry, or from a blank TuneInItemBean when Items
                // is empty or starts with null, so an empty Items still yields one list with no
                // entries.
                musicList.setHeader(convertMusicHeader(!Items.isEmpty() && null != Items.get(0) ? Items.get(0) : new TuneInItemBean(), false));
                List items = new ArrayList<>();
                for (TuneInItemBean bean : Items) {
                    items.add(convertMusicItem(bean));
                }
                musicList.setList(items);
                lpPlayMusicLists.add(musicList);
            }
        }
        // The result holds one list in the single-item and merged branches, or as many lists as
        // Items has entries in the per-entry branch.
        return lpPlayMusicLists;
    }

}
