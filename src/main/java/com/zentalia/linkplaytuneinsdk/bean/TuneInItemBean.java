/*
 * Maps one TuneIn entry and its nested objects field for field. The entry is recursive, since
 * Children holds entries of the same shape, so a container's contents can be walked to any depth.
 * Links to other levels come through three routes: ContainerNavigation, Pivots (Contents and More)
 * and Properties.Location, the last two sharing LinkBean. Actions lists what the entry supports,
 * and Behaviors.Default names the default one. Almost everything is read-only; only the browse
 * action and its url can be replaced after parsing.
 */
package com.zentalia.linkplaytuneinsdk.bean;

import java.util.List;

/**
 * One entry of a TuneIn API answer (a container, station, show, episode or artist). The field
 * names are the answer's keys.
 */
public class TuneInItemBean {
    private String GuideId;
    private String Title;
    private String Subtitle;
    private String Description;
    private String Image;
    private String Type;
    private String ContainerType;
    /**
     * Presentation reuses the type from TuneInResult rather than a nested class of its own.
     */
    private TuneInResult.PresentationBean Presentation;
    private ContainerNavigationBean ContainerNavigation;
    private PivotsBean Pivots;
    /**
     * Each child is a full TuneInItemBean and may hold Children of its own; nothing here limits
     * the depth.
     */
    private List<TuneInItemBean> Children;
    private ActionsBean Actions;
    private BehaviorsBean Behaviors;
    private PropertiesBean Properties;

    public String getGuideId() {
        return GuideId;
    }

    public String getTitle() {
        return Title;
    }

    public String getSubtitle() {
        return Subtitle;
    }

    public String getDescription() {
        return Description;
    }

    public String getImage() {
        return Image;
    }

    public String getType() {
        return Type;
    }

    public String getContainerType() {
        return ContainerType;
    }

    public TuneInResult.PresentationBean getPresentation() {
        return Presentation;
    }

    public ContainerNavigationBean getContainerNavigation() {
        return ContainerNavigation;
    }

    public PivotsBean getPivots() {
        return Pivots;
    }

    public List<TuneInItemBean> getChildren() {
        return Children;
    }

    public ActionsBean getActions() {
        return Actions;
    }

    public BehaviorsBean getBehaviors() {
        return Behaviors;
    }

    public PropertiesBean getProperties() {
        return Properties;
    }

    public static class ContainerNavigationBean {
        private String Title;
        private String Url;

        public String getTitle() {
            return Title;
        }

        public String getUrl() {
            return Url;
        }
    }

    public static class PivotsBean {
        private LinkBean Contents;
        private LinkBean More;

        public LinkBean getContents() {
            return Contents;
        }

        public LinkBean getMore() {
            return More;
        }
    }

    /** A link to another level: its url and the name shown for it. */
    public static class LinkBean {
        private String Url;
        private String DisplayName;

        public String getUrl() {
            return Url;
        }

        public String getDisplayName() {
            return DisplayName;
        }
    }

    public static class BehaviorsBean {
        private DefaultBean Default;

        public DefaultBean getDefault() {
            return Default;
        }

        public static class DefaultBean {
            /**
             * Names the default action, matching the Play, Profile and Browse members of
             * ActionsBean.
             */
            private String ActionName;

            public String getActionName() {
                return ActionName;
            }
        }
    }

    public static class PropertiesBean {
        /**
         * BrickImage gives an image url nested one level deeper, apart from the entry's own Image.
         */
        private BrickImageBean BrickImage;
        private LinkBean Location;

        public BrickImageBean getBrickImage() {
            return BrickImage;
        }

        public LinkBean getLocation() {
            return Location;
        }

        public static class BrickImageBean {
            private String ImageUrl;

            public String getImageUrl() {
                return ImageUrl;
            }
        }
    }

    /** What can be done with the entry: play it, open its profile, browse into it, follow it. */
    public static class ActionsBean {
        private PlayBean Play;
        private ProfileBean Profile;
        private BrowseBean Browse;
        private FollowBean Follow;

        public PlayBean getPlay() {
            return Play;
        }

        public ProfileBean getProfile() {
            return Profile;
        }

        public BrowseBean getBrowse() {
            return Browse;
        }

        /**
         * This is one of only two setters here: it lets the browse action be swapped or added
         * after parsing, for example when no Browse came with the answer.
         */
        public void setBrowse(BrowseBean browse) {
            Browse = browse;
        }

        public FollowBean getFollow() {
            return Follow;
        }

        public static class PlayBean {
            /**
             * There are two ways to reach audio: Stream, an address played as is, or GuideId, from
             * which a play url can be built.
             */
            private String GuideId;
            private String Stream;
            private String StartTime;

            public String getGuideId() {
                return GuideId;
            }

            public String getStream() {
                return Stream;
            }

            public String getStartTime() {
                return StartTime;
            }
        }

        public static class ProfileBean {
            private String Url;

            public String getUrl() {
                return Url;
            }
        }

        public static class BrowseBean {
            private String Url;

            public String getUrl() {
                return Url;
            }

            /**
             * This is the other setter, so an existing browse action can be pointed at a different
             * level without replacing the bean.
             */
            public void setUrl(String url) {
                Url = url;
            }
        }

        public static class FollowBean {
            private String GuideId;
            /**
             * False unless the answer sets it; the getter is isFollowing rather than
             * getIsFollowing.
             */
            private boolean IsFollowing;

            public String getGuideId() {
                return GuideId;
            }

            public boolean isFollowing() {
                return IsFollowing;
            }
        }
    }
}
