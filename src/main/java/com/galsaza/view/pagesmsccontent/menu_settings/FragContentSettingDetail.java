/*
 * Shows a settings screen as a list of rows and sends each tap to an in-app page, an external
 * viewer, a popup or a dialog. onCreateView inflates the layout, registers the fragment as an
 * AlbumInfoManager observer, then calls initViews, bindListeners and applySkin in that order, each
 * relying on fields set by the step before. initViews fills settingItems through loadSettingItems
 * and hands the list to the adapter. The row click handler switches on item_type; most cases start
 * ContainerActivity with a FRAGMENT_TAG extra, plus header_title and faq_url for web pages. A
 * TYPE_UPDATE_APP_SETTING message rebuilds the same list through uiHandler, and AppConfig flags
 * decide both which rows exist and which URL and page tag a tap uses.
 */
package com.galsaza.view.pagesmsccontent.menu_settings;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kit.android.locale.CountryUtils;
import com.skin.SkinResources;
import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.AlbumMessage;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.omnia.R;
import com.galsaza.utils.RegionUtils;
import com.galsaza.utils.UrlConfigManager;
import com.galsaza.utils.theme.ActivityThemeHelper;
import com.galsaza.view.dlg.OptionPopupWindow;
import com.galsaza.view.dlg.RatingDialog;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;

import config.AppConfig;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Observes AlbumInfoManager from onCreateView until onDestroy; the view fields below stay null
 * until initViews runs inside onCreateView.
 */
public class FragContentSettingDetail extends FragTabBackBase {
    /**
     * Created in initViews; bindListeners dereferences it without a check, so it must run after
     * initViews.
     */
    SettingAdapter adapter;
    private Button backButton;
    /**
     * Set in initViews; applyBackgroundColors checks it for null, while bindListeners and
     * initViews use it directly.
     */
    private TextView titleView = null;
    View headerView;
    /**
     * Inflated in onCreateView; every findViewById, popup anchor and background change goes
     * through it.
     */
    View rootView;
    /**
     * Row list shared by loadSettingItems, the adapter and update; it is cleared and refilled in
     * place, and only replaced when it is null.
     */
    List<ContentSettingItem> settingItems = new ArrayList<>();
    RecyclerView recyclerView;

    /**
     * Rebuilds the rows from AppConfig flags in display order. The version row is always first,
     * feedback follows only with showFeedbackItem, then either the fan-app pair or the About pair,
     * never both. Example: a non-fan build with showFeedbackItem and showAboutItems true gives
     * four rows: version, feedback, privacy policy, About.
     */
    private void loadSettingItems() {
        if (settingItems == null) settingItems = new ArrayList<>();
        else settingItems.clear();

        ContentSettingItem ver_item = new ContentSettingItem();
        ver_item.title = SkinResources.getString("setting_Ver");
        ver_item.sub_desc = WAApplication.instance.getAppVersionName();
        // The version row has no trailing arrow; every other row sets bvisibleMore true and names
        // the same arrow icon.
        ver_item.bvisibleMore = false;
        ver_item.item_type = SETTING_ITEM_TYPE.VER_TYPE;
        settingItems.add(ver_item);

        // Built every time but added only when showFeedbackItem is set; the title long-click in
        // bindListeners opens the feedback page when this row is hidden.
        ContentSettingItem feedback_item = new ContentSettingItem();
        feedback_item.title = SkinResources.getString("setting_Send_us_feedback");
        feedback_item.sub_desc = "";
        feedback_item.bvisibleMore = true;
        feedback_item.item_type = SETTING_ITEM_TYPE.FEEDBACK_TYPE;
        feedback_item.icon_more_name = "devicelist_settings_more_default";
        if (AppConfig.showFeedbackItem) {
            settingItems.add(feedback_item);
        }
        if (AppConfig.isFanApp) {
            ContentSettingItem faq_item = new ContentSettingItem();
            faq_item.title = SkinResources.getString("setting_FAQ");
            faq_item.sub_desc = "";
            faq_item.item_type = SETTING_ITEM_TYPE.FAQ_TYPE;
            faq_item.bvisibleMore = true;
            faq_item.icon_more_name = "devicelist_settings_more_default";
            settingItems.add(faq_item);
            ContentSettingItem alexa_item = new ContentSettingItem();
            // Unlike the other rows, this title is looked up with a literal English phrase as the
            // key.
            alexa_item.title = SkinResources.getString("Can't control device with voice");
            alexa_item.sub_desc = "";
            alexa_item.item_type = SETTING_ITEM_TYPE.CAN_NOT_CONTORL_TYPE;
            alexa_item.bvisibleMore = true;
            alexa_item.icon_more_name = "devicelist_settings_more_default";
            settingItems.add(alexa_item);
        } else if (AppConfig.showAboutItems) {
            ContentSettingItem fpp_item = new ContentSettingItem();
            fpp_item.title = SkinResources.getString("setting_Privacy_Policy");
            fpp_item.sub_desc = "";
            fpp_item.bvisibleMore = true;
            fpp_item.item_type = SETTING_ITEM_TYPE.PRIVACY_POLIVY;
            fpp_item.icon_more_name = "devicelist_settings_more_default";
            settingItems.add(fpp_item);
            ContentSettingItem help_center_item = new ContentSettingItem();
            // The title is the setting_About___ format string filled with the app_title string, so
            // that format needs one string placeholder.
            help_center_item.title = String.format(SkinResources.getString("setting_About___"), SkinResources.getString("app_title"));
            help_center_item.sub_desc = "";
            help_center_item.bvisibleMore = true;
            // Typed FAQ_TYPE, so a tap goes through the FAQ case, whose showAboutItems branch
            // picks the About URL.
            help_center_item.item_type = SETTING_ITEM_TYPE.FAQ_TYPE;
            help_center_item.icon_more_name = "devicelist_settings_more_default";
            settingItems.add(help_center_item);
        }
    }

    /**
     * Starts ContainerActivity with the help center tag; unlike openUrl and openShop it does not
     * check for a detached activity.
     */
    private void openHelpCenter() {
        Intent mainIntent = new Intent(getActivity(), ContainerActivity.class);
        mainIntent.putExtra("FRAGMENT_TAG", "help center");
        getActivity().startActivity(mainIntent);
    }

    // Opens the store page for the device's country; i == 1 picks the second product.
    private void openShop(int i) {
        // Does nothing once detached. The country code is lowercased and matched by containment in
        // the listed order, so the first match wins; for example "GB" becomes "gb", fails the us,
        // ca, mx, sg, jp and au tests and takes the gb links. Any unmatched code gets the same
        // links as the us branch.
        if (getActivity() != null) {
            String url = "";
            String regionStr = CountryUtils.getCountryCode(getActivity());
            if (regionStr.toLowerCase().contains("us")) {
                // Any value other than 1, such as the 0 passed by the first popup option, selects
                // the first product.
                if (i == 1) {
                    url = "https://www.amazon.com/dp/B0BJDY6D1W?maas=maas_adg_EC18F001C3274BB42848F5065DAE0527_afap_abs&ref_=aa_maas&tag=maas";
                } else {
                    url = "https://www.amazon.com/dp/B09HC5GRKY?maas=maas_adg_EEB00B866F251C8DA363C9BD0B6B4ED4_afap_abs&ref_=aa_maas&tag=maas";
                }
            } else if (regionStr.toLowerCase().contains("ca")) {
                if (i == 1) {
                    url = "https://www.amazon.ca/dp/B0BJDY6D1W?ref=myi_title_dp";
                } else {
                    url = "https://www.amazon.ca/dp/B09HC5GRKY?maas=maas_adg_E1476125559F9FEA84A66B3A420925A4_afap_abs&ref_=aa_maas&tag=maas";
                }
            } else if (regionStr.toLowerCase().contains("mx")) {
                if (i == 1) {
                    url = "https://www.amazon.com.mx/dp/B0BJDY6D1W";
                } else {
                    url = "https://www.amazon.com.mx/dp/B09HC5GRKY";
                }
            } else if (regionStr.toLowerCase().contains("sg")) {
                if (i == 1) {
                    url = "https://www.amazon.com/dp/B0BJDY6D1W";
                } else {
                    url = "https://www.amazon.sg/dp/B09HC5GRKY";
                }
            } else if (regionStr.toLowerCase().contains("jp")) {
                if (i == 1) {
                    url = "https://www.amazon.com/dp/B0BJDY6D1W";
                } else {
                    url = "https://www.amazon.co.jp/dp/B09HC5GRKY";
                }
            } else if (regionStr.toLowerCase().contains("au")) {
                if (i == 1) {
                    url = "https://www.amazon.com.au/dp/B0BJDY6D1W";
                } else {
                    url = "https://www.amazon.com.au/dp/B09HC5GRKY";
                }
            } else if (regionStr.toLowerCase().contains("gb")) {
                if (i == 1) {
                    url = "https://www.amazon.co.uk/dp/B0BJDY6D1W";
                } else {
                    url = "https://www.amazon.co.uk/dp/B09HC5GRKY";
                }
            } else if (regionStr.toLowerCase().contains("it")) {
                if (i == 1) {
                    url = "https://www.amazon.it/dp/B0BJDY6D1W";
                } else {
                    url = "https://www.amazon.it/dp/B09HC5GRKY";
                }
            } else if (regionStr.toLowerCase().contains("de")) {
                if (i == 1) {
                    url = "https://www.amazon.de/dp/B0BJDY6D1W";
                } else {
                    url = "https://www.amazon.de/dp/B09HC5GRKY";
                }
            } else {
                if (i == 1) {
                    url = "https://www.amazon.com/dp/B0BJDY6D1W?maas=maas_adg_EC18F001C3274BB42848F5065DAE0527_afap_abs&ref_=aa_maas&tag=maas";
                } else {
                    url = "https://www.amazon.com/dp/B09HC5GRKY?maas=maas_adg_EEB00B866F251C8DA363C9BD0B6B4ED4_afap_abs&ref_=aa_maas&tag=maas";
                }
            }
            // A plain view intent, so the system picks whichever installed app handles the URL.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Opens the given URL or file name in the ContainerActivity FAQ page, titled with the row's
     * title. Any exception, including the NullPointerException a null getActivity() would raise
     * here, is printed and swallowed.
     */
    private void openFaqPage(String url, ContentSettingItem item) {
        try {
            Intent faq_intent = new Intent(getActivity(), ContainerActivity.class);
            faq_intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
            faq_intent.putExtra("header_title", item.title);
            faq_intent.putExtra("faq_url", url);
            getActivity().startActivity(faq_intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same view intent as the end of openShop, skipped when the fragment is detached.
     */
    private void openUrl(String url) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Returns early for a null item; the Device_UUID extra is attached only when a current device
     * exists, so the target page can receive no UUID.
     */
    private void openChromecastSettings(ContentSettingItem item) {
        if (item == null) {
            return;
        }
        Intent mainIntent = new Intent(getActivity(), ContainerActivity.class);
        mainIntent.putExtra("FRAGMENT_TAG", "Chromecast enable manager");
        if (WAApplication.instance.currentDevice != null) {
            mainIntent.putExtra("Device_UUID", WAApplication.instance.currentDevice.uuid);
        }
        getActivity().startActivity(mainIntent);
    }

    /**
     * Colors the title and header from ThemeColors, then sets the root background to either a flat
     * theme color or the launch image, depending on useColorBackground.
     */
    private void applyBackgroundColors() {
        if (titleView != null) {
            titleView.setTextColor(ThemeColors.textColor);
        }

        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.backgroundColor);
        }

        Drawable drawable;
        if (AppConfig.useColorBackground) {
            drawable = new ColorDrawable(ThemeColors.backgroundColor);
        } else {
            drawable = WAApplication.instance.getResources().getDrawable(R.drawable.launchflow_launchimage_001_an);
        }
        // rootView itself is not null-checked, so this must run after onCreateView has inflated
        // it.
        if (drawable != null) {
            rootView.setBackground(drawable);
        }
    }

    /**
     * Needs titleView and adapter from initViews; calling it first would throw a
     * NullPointerException.
     */
    @Override
    public void bindListeners() {
        titleView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the title opens the feedback page only in builds that hide the
                // feedback row; returning false leaves the long-click unconsumed.
                if (!AppConfig.showFeedbackItem) {
                    Intent mainIntent = new Intent(getActivity(), ContainerActivity.class);
                    mainIntent.putExtra("FRAGMENT_TAG", "send_us_deedback");
                    getActivity().startActivity(mainIntent);
                }
                return false;
            }
        });

        // Routes each tap by item_type. Web-page cases pass header_title and faq_url to
        // ContainerActivity, page cases pass only a FRAGMENT_TAG, and the rest open a popup, a
        // rating dialog or an external view intent.
        adapter.setItemClickListener((position, item) -> {
            // One detach check up front covers every case below before any getActivity() call.
            if (getActivity() == null) return;
            switch (item.item_type) {
                case VER_TYPE:
                    Intent main = new Intent(getActivity(), ContainerActivity.class);
                    main.putExtra("FRAGMENT_TAG", "app_version");
                    getActivity().startActivity(main);
                    break;
                case FEEDBACK_TYPE:
                    Intent fded_intent = new Intent(getActivity(), ContainerActivity.class);
                    fded_intent.putExtra("FRAGMENT_TAG", "send_us_deedback");
                    getActivity().startActivity(fded_intent);
                    break;
                case FAQ_TYPE:
                    // Default URL from the skin strings; it survives for About builds without
                    // useRemoteAboutUrls and for non-fan builds without useFreshdeskFaq.
                    String faq_url = SkinResources.getString("http_wifi_faq_url");
                    // showAboutItems is tested before isFanApp, the same precedence
                    // loadSettingItems uses when choosing rows, so About builds always take this
                    // branch.
                    if (AppConfig.showAboutItems) {// About
                        if (AppConfig.useRemoteAboutUrls) {
                            faq_url = UrlConfigManager.Companion.getInstance().getUrl("about_app_url");
                            // The remote template is filled with the locale code, so it should
                            // hold one string placeholder; extra arguments to String.format are
                            // ignored, so a template without one keeps its text.
                            faq_url = String.format(faq_url, RegionUtils.getLocaleCode());
                        }
                    } else if (AppConfig.isFanApp) {// FAQ
                        // In the fan app this branch reads
                        // WAApplication.instance.currentDevice.devStatus.project. With no current
                        // device, the plain fan FAQ URL is used.
                        if (WAApplication.instance.currentDevice != null && DeviceProperty.Projects.isFanMirror(WAApplication.instance.currentDevice.devStatus.project)) {//FAN MIRROR
                            faq_url = UrlConfigManager.Companion.getInstance().getUrl("homewerks_mirror_faq_url");
                        } else if (WAApplication.instance.currentDevice != null && DeviceProperty.Projects.isBabyFan(WAApplication.instance.currentDevice.devStatus.project)) {//BABY FAN
                            faq_url = UrlConfigManager.Companion.getInstance().getUrl("homewerks_baby_fan_faq_url");
                        } else {
                            faq_url = UrlConfigManager.Companion.getInstance().getUrl("homewerks_fan_faq_url");
                            if (AppConfig.useFreshdeskFaq) {
                                faq_url = "https://support-fan.example/support/solutions?from_type=app";
                            }
                        }
                    } else if (AppConfig.useFreshdeskFaq) {
                        faq_url = "https://support.example/support/solutions?from_type=app";
                    }

                    // The page tag is chosen separately from the URL. Example: fan app,
                    // useFreshdeskFaq true, current device a baby fan: the URL is the baby fan one
                    // and the tag is "app fresh FAQ"; in that setup only a mirror device gets "app
                    // pre FAQ".
                    Intent faq_intent = new Intent(getActivity(), ContainerActivity.class);
                    if (AppConfig.isFanApp) {
                        if (AppConfig.useFreshdeskFaq) {
                            if (WAApplication.instance.currentDevice != null && DeviceProperty.Projects.isFanMirror(WAApplication.instance.currentDevice.devStatus.project)) {//FAN MIRROR
                                faq_intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                            } else {
                                faq_intent.putExtra("FRAGMENT_TAG", "app fresh FAQ");
                            }
                        } else {
                            faq_intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                        }
                    } else if (AppConfig.useFreshdeskFaq) {
                        faq_intent.putExtra("FRAGMENT_TAG", "app fresh FAQ");
                    } else {
                        faq_intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                    }

                    faq_intent.putExtra("header_title", item.title);
                    faq_intent.putExtra("faq_url", faq_url);
                    getActivity().startActivity(faq_intent);
                    break;
                case PRIVACY_POLIVY:
                    // Stays empty unless both showAboutItems and useRemoteAboutUrls are set, and
                    // the empty string is still passed on as faq_url.
                    String fpp_url = "";
                    if (AppConfig.showAboutItems) {// About
                        if (AppConfig.useRemoteAboutUrls) {
                            fpp_url = UrlConfigManager.Companion.getInstance().getUrl("privacy_policy_url");
                            fpp_url = String.format(fpp_url, RegionUtils.getLocaleCode());
                        }
                    }

                    Intent re_intent = new Intent(getActivity(), ContainerActivity.class);
                    re_intent.putExtra("FRAGMENT_TAG", "app pre FAQ");

                    re_intent.putExtra("header_title", item.title);
                    re_intent.putExtra("faq_url", fpp_url);
                    getActivity().startActivity(re_intent);
                    break;
                // Sends an empty faq_url with the row's title to the same FAQ page tag.
                case USER_AGREEMENT:
                    Intent re_intent2 = new Intent(getActivity(), ContainerActivity.class);
                    re_intent2.putExtra("FRAGMENT_TAG", "app pre FAQ");

                    re_intent2.putExtra("header_title", item.title);
                    re_intent2.putExtra("faq_url", "");
                    getActivity().startActivity(re_intent2);
                    break;
                case VIFA_INSTRUCTIONS:
                    String vifa_ins_url = UrlConfigManager.Companion.getInstance().getUrl("vifa_instructions_url");
                    // Filled with the language code, not the locale code used by the About and
                    // privacy URLs.
                    vifa_ins_url = String.format(vifa_ins_url, RegionUtils.getLanguageCode());

                    Intent vifa_ins_intent = new Intent(getActivity(), ContainerActivity.class);
                    vifa_ins_intent.putExtra("FRAGMENT_TAG", "app pre FAQ");

                    vifa_ins_intent.putExtra("header_title", item.title);
                    vifa_ins_intent.putExtra("faq_url", vifa_ins_url);
                    getActivity().startActivity(vifa_ins_intent);
                    break;
                case VIFA_OFFICIAL_WEBSITE:
                    String vifa_ow_url;
                    // Korean reads its own key; every other case, default, fallback or not, reads
                    // the same base key.
                    if (RegionUtils.isKorean()) {
                        vifa_ow_url = UrlConfigManager.Companion.getInstance().getUrl("vifa_official_website_ko_url");
                    } else if (RegionUtils.isDefaultLanguage() || RegionUtils.isFallbackLanguage()) {
                        vifa_ow_url = UrlConfigManager.Companion.getInstance().getUrl("vifa_official_website_base_url");
                    } else {
                        vifa_ow_url = UrlConfigManager.Companion.getInstance().getUrl("vifa_official_website_base_url");
                    }
                    // The chosen URL is logged before the page starts.
                    AppLogger.AppLog.log("MUZO-UI", "faq url: " + vifa_ow_url);

                    Intent vifa_ow_intent = new Intent(getActivity(), ContainerActivity.class);
                    vifa_ow_intent.putExtra("FRAGMENT_TAG", "app pre FAQ");
                    vifa_ow_intent.putExtra("header_title", item.title);
                    vifa_ow_intent.putExtra("faq_url", vifa_ow_url);
                    getActivity().startActivity(vifa_ow_intent);
                    break;
                case CAN_NOT_CONTORL_TYPE:
                    Intent main2 = new Intent(getActivity(), ContainerActivity.class);
                    main2.putExtra("FRAGMENT_TAG", "can_not_control");
                    getActivity().startActivity(main2);
                    break;
                case User_Manual:
                    if (getActivity() == null) {
                        return;
                    }
                    // Two-option popup anchored at the bottom center of rootView; each option
                    // passes a different file name to openFaqPage, which reuses this row's title.
                    OptionPopupWindow popup3 = new OptionPopupWindow(getActivity(), rootView);
                    popup3.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popup3.setCallback(new OptionPopupWindow.OptionPopupCallback() {
                        @Override
                        public void onFirstOption() {
                            openFaqPage("wiim_mini_um_1.pdf", item);
                        }

                        @Override
                        public void onSecondOption() {
                            openFaqPage("wiim_pro_um_1.pdf", item);
                        }
                    });

                    break;
                case RATE:
                    // The market: URI is limited to the com.android.vending package; if starting
                    // it throws, the exception is printed and the tap has no further effect.
                    RatingDialog rd = new RatingDialog(getActivity());
                    rd.setCallback(new RatingDialog.RatingDialogCallback() {
                        @Override
                        public void onRate() {
                            try {
                                Uri uri = Uri.parse("market://details?id=APP_PACKAGE_ID");
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.setPackage("com.android.vending");
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(goToMarket);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    rd.show();
                    break;
                case RELEASE_NOTES:
                    if (getActivity() == null) {
                        return;
                    }
                    OptionPopupWindow popup = new OptionPopupWindow(getActivity(), rootView);
                    popup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popup.setCallback(new OptionPopupWindow.OptionPopupCallback() {
                        @Override
                        public void onFirstOption() {
                            openFaqPage("https://faq.vendor.example/support/solutions/articles/72000584412-mini-release-notes", item);
                        }

                        @Override
                        public void onSecondOption() {
                            // Sets the title on the tapped item object itself before opening the
                            // page, so that object keeps the new title afterward; the first option
                            // leaves it unchanged.
                            item.title = SkinResources.getString("WiiM Pro Release Notes");
                            openFaqPage("https://faq.vendor.example/support/solutions/articles/72000587188-pro-release-notes", item);
                        }
                    });

                    break;
                case Shop:
                    if (getActivity() == null) {
                        return;
                    }
                    // First option calls openShop(0) and second openShop(1), so the popup order
                    // matches openShop's product order.
                    OptionPopupWindow popup2 = new OptionPopupWindow(getActivity(), rootView);
                    popup2.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popup2.setCallback(new OptionPopupWindow.OptionPopupCallback() {
                        @Override
                        public void onFirstOption() {
                            openShop(0);
                        }

                        @Override
                        public void onSecondOption() {
                            openShop(1);
                        }
                    });

                    break;
                case Help_Center:
                    openHelpCenter();
                    break;
                case Chromecast_Built_In:
                    // Passes the tapped item only for its null check; the page is chosen by the
                    // fixed tag inside openChromecastSettings.
                    openChromecastSettings(item);
                    break;
                case RoadMap:
                    if (getActivity() == null) {
                        return;
                    }
                    // Roadmap options open in an external viewer through openUrl rather than in
                    // ContainerActivity.
                    OptionPopupWindow popup4 = new OptionPopupWindow(getActivity(), rootView);
                    popup4.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    popup4.setCallback(new OptionPopupWindow.OptionPopupCallback() {
                        @Override
                        public void onFirstOption() {
                            openUrl("https://faq.vendor.example/support/solutions/articles/72000586625-mini-roadmap");
                        }

                        @Override
                        public void onSecondOption() {
                            openUrl("https://faq.vendor.example/support/solutions/articles/72000586624-pro-roadmap");
                        }
                    });
                    break;
                case WiiM_Forum:
                    openUrl("https://forum.example");
                    break;
            }
        });
    }

    /**
     * Uses rootView and, for colors, headerView and titleView found by initViews, which is why
     * onCreateView calls it last.
     */
    @Override
    public void applySkin() {
        applyBackgroundColors();

        ActivityThemeHelper.setStatusBarPadding(rootView, true);
        ActivityThemeHelper.setStatusBarStyle(getActivity(), true, ThemeColors.statusBarColor);
    }

    /**
     * Finds the views, hides the back button, sets the title by showAboutItems and shows the
     * divider in fan builds, then builds the rows and attaches the adapter with a vertical linear
     * layout.
     */
    @Override
    public void initViews() {
        recyclerView = rootView.findViewById(R.id.recycle_view);

        headerView = rootView.findViewById(R.id.vheader);

        titleView = rootView.findViewById(R.id.vtitle);

        backButton = rootView.findViewById(R.id.vback);
        backButton.setVisibility(View.GONE);

        if (AppConfig.showAboutItems) {
            titleView.setText(SkinResources.getString("NewDeviceList_Settings"));
        } else {
            titleView.setText(SkinResources.getString("content_Settings"));
        }

        if (AppConfig.isFanApp) {
            View vline = rootView.findViewById(R.id.vline);
            if (vline != null) {
                vline.setVisibility(View.VISIBLE);
            }

        }

        // Rows are loaded before the adapter is created and handed the list.
        loadSettingItems();

        adapter = new SettingAdapter(getActivity());
        adapter.setData(settingItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The order matters: the observer is registered first, initViews then finds views and creates
     * the adapter, bindListeners uses both, and applySkin colors them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout parameters from the container are applied to
        // the root.
        rootView = inflater.inflate(R.layout.frag_content_setting_detail, null);

        // Paired with deleteObserver in onDestroy; from here on update can be called, which is why
        // it checks adapter for null.
        AlbumInfoManager.getInstance().addObserver(this);

        initViews();
        bindListeners();
        applySkin();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the observer so AlbumInfoManager stops calling update on this fragment after it
        // is destroyed.
        AlbumInfoManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onResume() {
        // Only calls the superclass; rows are refreshed through update, not on resume.
        super.onResume();
    }


    /**
     * Reacts only to AlbumMessage values of type TYPE_UPDATE_APP_SETTING and ignores any other
     * data.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AlbumMessage) {
            if (((AlbumMessage) data).getType() == MessageAlbumType.TYPE_UPDATE_APP_SETTING) {
                // The rebuild is posted through uiHandler so the list and adapter are changed on
                // that handler's thread rather than on the notifier's.
                uiHandler.post(new Runnable() {
                    public void run() {
                        loadSettingItems();

                        // adapter may be null if the message arrives before initViews has created
                        // it; the list is still rebuilt, and initViews then loads it afresh.
                        if (adapter != null) {
                            adapter.setData(settingItems);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
