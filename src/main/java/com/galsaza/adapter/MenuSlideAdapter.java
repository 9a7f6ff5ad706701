/*
 * Feeds a slide-out menu list in which each MenuSlideItem in the caller's list becomes one row,
 * and the item's slideGroup picks that row's layout and styling. getItemViewType reports the
 * group's enum ordinal, so the list hands a recycled row back only to the builder for the same
 * group. Each builder reuses the holder tagged on that row and then restyles it from ThemeColors
 * and SkinResources. Item and search taps read their listener at tap time, while manage links are
 * wired only if a listener is already set when the row is bound. Switch-mode rows compare the
 * device state held by MenuSlideManager with a mode number derived from the item type, and content
 * rows use selectedPosition to choose highlighted styling.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skin.SkinResources;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.MenuSlideItem.EnumSlideGroup;
import com.galsaza.model.menuslide.MenuSlideManager;
import com.galsaza.model.capability.DeviceState;
import com.galsaza.omnia.R;
import com.galsaza.view.pagesmsccontent.easylink.utils.shape.ShapeDrawableBuilder;

import config.AppConfig;
import config.ThemeColors;

import java.util.List;

import static com.galsaza.model.MenuSlideItem.EnumSlideGroup.TYPE_BOTTOM_SPILT;
import static com.galsaza.model.MenuSlideItem.EnumSlideGroup.TYPE_BOX_AUDIO_OUTPUT;
import static com.galsaza.model.MenuSlideItem.EnumSlideGroup.TYPE_BOX_BOTTOM;
import static com.galsaza.model.MenuSlideItem.EnumSlideGroup.TYPE_BOX_MANAGE_TOP_TITLE;
import static com.galsaza.model.MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP;
import static com.galsaza.model.MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE;
import static com.galsaza.model.MenuSlideItem.EnumSlideGroup.TYPE_CONTENT_GROUP;
import static com.galsaza.model.MenuSlideItem.EnumSlideGroup.TYPE_PLM_COMING_SOON;
import static com.galsaza.model.MenuSlideItem.EnumSlideGroup.TYPE_PLM_CONTAINER;
import static com.galsaza.model.MenuSlideItem.EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP;
import static com.galsaza.model.MenuSlideItem.EnumSlideGroup.TYPE_SEARCH_ITEM;
import static com.galsaza.model.MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP;
import static com.galsaza.model.MenuSlideItem.EnumSlideGroup.TYPE_TOP_TITLE;

public class MenuSlideAdapter extends BaseAdapter {
    /**
     * Used to inflate every row and to read color resources. It is set once, in the constructor.
     */
    Context context;
    /**
     * Holds the caller's list by reference and never copies it, so changes made through getItems()
     * or by the caller appear on the next redraw. A null list means zero rows.
     */
    List<MenuSlideItem> items;
    /**
     * Index of the content row that gets the chosen styling when useMuzo2Style is off. The value
     * -1 matches no row, because list positions start at 0.
     */
    int selectedPosition = -1;
    /**
     * Receives the source string picked inside a device source grid row. It is read when the pick
     * happens, so it may be set after rows are bound.
     */
    OnSourceClickListener sourceClickListener;
    /**
     * Called for taps on content, switch-mode and search rows. While it is null, those taps do
     * nothing.
     */
    OnItemClickListener itemClickListener;
    /**
     * Checked when box title rows are bound. If it is still null at that moment, the manage link
     * of that row gets no click handler.
     */
    OnManageClickListener manageClickListener;

    public MenuSlideAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * One holder type serves several layouts. Each builder fills only the fields its layout
     * contains and leaves the rest null, which is why every use of a field is guarded by a null
     * check.
     */
    class ItemViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView rightTitle;
        public TextView subtitle;
        public TextView betaTips;
        public ImageView switchIcon;

        RelativeLayout layout;
        ImageView moreIcon;
        View divider;
    }

    /**
     * Holder for the device source row, which hosts a nested RecyclerView grid in place of a
     * single icon and title.
     */
    class DeviceSourceViewHolder {
        RecyclerView deviceSourceList;
        RelativeLayout layout;
    }

    public interface OnSourceClickListener {
        /**
         * Passes the source string exactly as DeviceSourceAdapter reports it to its own select
         * listener.
         */
        void onSourceClick(String source);
    }

    public interface OnManageClickListener {
        /**
         * Receives the type string of the box title row whose manage link was tapped.
         */
        void onManageClick(String type);
    }

    public interface OnItemClickListener {
        /**
         * Receives the position and item captured when the tapped row was last bound, not looked
         * up again at tap time.
         */
        void onItemClick(int position, MenuSlideItem item);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns the same list object the adapter renders, not a copy, so edits through it change the
     * rows.
     */
    public List<MenuSlideItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {

        // A null list yields zero rows, so the list asks for no rows before setItems has been
        // called with a list.
        if (items == null) {
            return 0;
        }

        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, boxed as an Integer, rather than the MenuSlideItem. Code
        // that needs the item reads getItems() at that index.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        // The id equals the position, so it changes whenever rows move within the list.
        return arg0;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list would make items.get throw for any position, so an empty list and a null
        // item or group all fall back to the separator ordinal.
        if (items == null || items.size() == 0) {
            return EnumSlideGroup.TYPE_SEPERATOR_GROUP.ordinal();
        }

        MenuSlideItem item = items.get(position);
        if (item == null) {
            return EnumSlideGroup.TYPE_SEPERATOR_GROUP.ordinal();
        }

        if (item.slideGroup == null) {
            return EnumSlideGroup.TYPE_SEPERATOR_GROUP.ordinal();
        }

        return item.slideGroup.ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Unlike getItemViewType, this assumes items is non-null. That holds because the list only
        // calls getView while getCount is positive.
        MenuSlideItem item = items.get(position);
        if (item == null) {
            return null;
        } else if (item.slideGroup == TYPE_TOP_TITLE) {
            return createTopTitleView(convertView);
        } else if (item.slideGroup == TYPE_SEARCH_ITEM) {
            return createSearchView(item, position, convertView, parent);
        } else if (item.slideGroup == TYPE_CONTENT_GROUP) {
            return createContentView(item, position, convertView, parent);
        } else if (item.slideGroup == TYPE_PLM_SWITCHMODE_GROUP) {
            return createSwitchModeView(item, position, convertView, parent);
        } else if (item.slideGroup == TYPE_SEPERATOR_GROUP) {
            // Separator and coming-soon rows share one builder and one layout, but they recycle in
            // separate pools because their ordinals differ.
            return createSeparatorView(item, position, convertView, parent);
        } else if (item.slideGroup == TYPE_PLM_COMING_SOON) {
            return createSeparatorView(item, position, convertView, parent);
        } else if (item.slideGroup == TYPE_BOX_TOP) {
            return createBoxTopView(convertView);
        } else if (item.slideGroup == TYPE_BOX_BOTTOM) {
            return createBoxBottomView(convertView);
        } else if (item.slideGroup == TYPE_BOX_TOP_TITLE) {
            return createBoxTopTitleView(item, convertView);
        } else if (item.slideGroup == TYPE_PLM_CONTAINER) {
            return createDeviceSourceView(item, convertView);
        } else if (item.slideGroup == TYPE_BOTTOM_SPILT) {
            // The bottom split row reuses nothing; see createBottomSplitView.
            return createBottomSplitView(convertView);
        } else if (item.slideGroup == TYPE_BOX_MANAGE_TOP_TITLE) {
            return  createBoxManageTitleView(item, convertView);
        } else if (item.slideGroup == TYPE_BOX_AUDIO_OUTPUT) {
            return createAudioOutputView(convertView);
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return EnumSlideGroup.values().length;
    }

    @Override
    public boolean isEnabled(int position) {

        if (items == null) {
            return super.isEnabled(position);
        }

        // Assumes the item at this position is non-null, unlike getItemViewType, which tolerates
        // null items.
        if (items.get(position).slideGroup == TYPE_SEPERATOR_GROUP) {

            return false;
        }

        return super.isEnabled(position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Only stores the reference. The list redraws once the owner calls notifyDataSetChanged.
     */
    public void setItems(List<MenuSlideItem> items) {
        this.items = items;
    }

    private GradientDrawable createTicketBackground() {
        // The cast assumes the skin resource named bg_ticket_item is a GradientDrawable. Any other
        // drawable type throws ClassCastException.
        GradientDrawable dr = (GradientDrawable) SkinResources.getDrawable(SkinResources.getDrawableId("bg_ticket_item"));
        // Fills the shape with the theme text color at 4% alpha, the same faint tint used for the
        // box rows.
        dr.setColor(SkinResources.getAlphaColor(0.04f, ThemeColors.textColor));
        return dr;
    }

    private String getAudioSourceName(DeviceItem deviceItem, String mode) {
        // Turns the device's play medium string into a display label, starting from "ARC". An
        // exact "ARC" in any case keeps that label through the last test. Any mode that matches no
        // branch gets an empty string, which createAudioOutputView replaces with "Wi-Fi". mode
        // must be non-null, because every branch calls methods on it.
        String source = "ARC";
        // Some tests compare the raw string and some compare toUpperCase(). So "fm" still yields
        // the Radio label, while "airplay" matches nothing and ends as "".
        if (mode.equals("AIRPLAY")) {
            source = SkinResources.getString("devicelist_AirPlay");
        } else if (mode.equals("BLUETOOTH")) {
            source = SkinResources.getString("content_Bluetooth");
        } else if (mode.equals("LINE-IN")) {
            source = SkinResources.getString("devicelist_Line_In");
        } else if (mode.equals("SECORD_LINEIN")) {
            // Appends the digit 2 to the line-in label. When AppConfig.showLineIn2AsAux is set,
            // the whole label becomes AUX instead.
            source = SkinResources.getString("content_Line_In") + "2";
            if (AppConfig.showLineIn2AsAux) {
                source = "AUX";
            }
        } else if (mode.toUpperCase().equals("FM")) {
            source = SkinResources.getString("Radio");
        } else if (mode.equals("SONGLIST-LOCAL_TF")) {
            source = SkinResources.getString("mymusic_TF_Card");
        } else if (mode.equals("OPTICAL")) {
            source = SkinResources.getString("devicelist_Optical");
            // Devices for which isMuzoProProject returns true get a different label for this mode.
            // deviceItem must be non-null here and in the RCA branch.
            if (DeviceProperty.isMuzoProProject(deviceItem.project)) {
                source = SkinResources.getString("SPDIF In");
            }
        } else if (mode.toUpperCase().equals("UDISK")) {
            source = SkinResources.getString("devicelist_USB_Devices");
        } else if (mode.toUpperCase().equals("EXTERNAL_USB")) {
            source = SkinResources.getString("devicelist_USB_Devices");
        } else if(mode.toUpperCase().equals("EXTERNAL_TFCARD")) {
            source = SkinResources.getString("mymusic_TF_Card");
        } else if (mode.toUpperCase().equals("SPOTIFY")) {
            // Fixed names here and in the HDMI, CD and PHONO branches are shown as written, with
            // no skin string lookup.
            source = "Spotify";
        } else if (mode.toUpperCase().equals("ALEXA_PANDORA")) {
            source = "Pandora";
        } else if (mode.toUpperCase().equals("RCA")) {
            source = SkinResources.getString("NewContent_Stereo_Analog_Audio");
            if (DeviceProperty.isMuzoProProject(deviceItem.project)) {
                source = SkinResources.getString("content_Line_In");
            }
        } else if (mode.toUpperCase().equals("CO_AXIAL")) {
            source = SkinResources.getString("CO-AXIAL");
        } else if (mode.toUpperCase().equals("SECOND_CO_AXIAL")) {
            // The second coaxial input reuses the CO-AXIAL label with the digit 2 appended.
            source = SkinResources.getString("CO-AXIAL") + "2";
        } else if (mode.toUpperCase().equals("HDMI")) {
            source = "HDMI";
        } else if (mode.toUpperCase().equals("CD")) {
            source = "CD";
        } else if (mode.toUpperCase().equals("PHONO")) {
            source = "PHONO";
        } else if (!mode.toUpperCase().equals("ARC")) {
            source = ""; }
        return source;
    }

    private String getAudioOutputName(DeviceItem deviceItem, String outputType) {
        // Maps audio_output_type codes "1" to "4" to labels, and codes 2 and 3 depend on
        // isMuzoProProject. Any other code gives "", which hides the output line. Because Java's
        // switch on a String calls hashCode, a null code throws NullPointerException.
        String output = "";
        switch (outputType) {
            case "1":
                output = SkinResources.getString("devicelist_SPDIF");
                break;
            case "2":
                if (DeviceProperty.isMuzoProProject(deviceItem.project)) {
                    output = SkinResources.getString("Line out");
                } else {
                    output = SkinResources.getString("devicelist_Aux_Out");
                }
                break;
            case "3":
                if (DeviceProperty.isMuzoProProject(deviceItem.project)) {
                    output = SkinResources.getString("COAX");
                } else {
                    output = SkinResources.getString("devicelist_Bluetooth");
                }
                break;
            case "4":
                output = SkinResources.getString("Phone_Jack");
                break;
            default:
                break;
        }
        return output;
    }

    private View createBottomSplitView(View convertView) {
        // Inflates a new bottom layout on every call and ignores convertView. There is no holder
        // because the row binds no data.
        return LayoutInflater.from(context).inflate(R.layout.item_menu_slide_bottom, null);
    }

    private View createAudioOutputView(View convertView) {
        // Shows the current device's audio source and output in a ticket-shaped card. The device
        // is read from WAApplication.instance.currentDevice on each bind, so the card follows
        // device changes on the next redraw. With no device, the whole card is hidden.
        View slidView = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            slidView = LayoutInflater.from(context).inflate(R.layout.item_audio_output_info, null);
            holder.layout = (RelativeLayout) slidView.findViewById(R.id.rl_audio_info);
            holder.title = (TextView) slidView.findViewById(R.id.tv_audio_source);
            holder.subtitle = (TextView) slidView.findViewById(R.id.tv_audio_output);

            // The tag lets the else branch below find the same holder when the list recycles this
            // row.
            slidView.setTag(holder);
        } else {
            slidView = convertView;
            holder = (ItemViewHolder) slidView.getTag();
        }

        if (null != holder.layout) {
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            // A freshly tinted background is set on every bind, so theme color changes also reach
            // recycled rows.
            holder.layout.setBackgroundDrawable(createTicketBackground());
            if (deviceItem != null) {
                holder.layout.setVisibility(View.VISIBLE);
                if (null != holder.title) {
                    holder.title.setTextColor(ThemeColors.textColor);
                    // devInfoExt must be non-null whenever a device is present.
                    String source = getAudioSourceName(deviceItem, deviceItem.devInfoExt.getDlnaPlayMedium());
                    // An empty label means the medium matched no known source, and that case is
                    // shown as Wi-Fi.
                    if (TextUtils.isEmpty(source)) {
                        source = "Wi-Fi";
                    }
                    holder.title.setText(SkinResources.getString("Audio source:") + " " + source);
                }
                if (null != holder.subtitle) {
                    // devStatus must be non-null as well. Its output code decides whether the
                    // second line is shown.
                    String output = getAudioOutputName(deviceItem, deviceItem.devStatus.audio_output_type);
                    // For an unknown code such as "7", getAudioOutputName returns "" and the
                    // subtitle is set to GONE instead of showing a label with no value.
                    if (TextUtils.isEmpty(output)) {
                        holder.subtitle.setTextColor(ThemeColors.textColor);
                        holder.subtitle.setText(SkinResources.getString("Audio output:") + " " + output);
                        holder.subtitle.setVisibility(View.GONE);
                    } else{
                        holder.subtitle.setTextColor(ThemeColors.textColor);
                        holder.subtitle.setText(SkinResources.getString("Audio output:") + " " + output);
                        holder.subtitle.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                holder.layout.setVisibility(View.GONE);
            }
        }

        return slidView;
    }

    private View createBoxBottomView(View convertView) {
        // Rounded bottom cap of a boxed group, of which only the background tint changes.
        View slidView = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            slidView = LayoutInflater.from(context).inflate(R.layout.item_menu_slide_box_bottom, null);
            holder.layout = (RelativeLayout) slidView.findViewById(R.id.browse_box_bottom_rl);

            slidView.setTag(holder);
        } else {
            slidView = convertView;
            holder = (ItemViewHolder) slidView.getTag();
        }
        if (null != holder.layout) {
            // The inflated layout must define a background, otherwise getBackground() is null and
            // setTint throws.
            holder.layout.getBackground().setTint(SkinResources.getAlphaColor(0.04f, ThemeColors.textColor));
        }

        return slidView;
    }

    private View createBoxManageTitleView(MenuSlideItem item, View convertView) {
        // Box title row with a visible manage link. Its text comes from item.title, and the link
        // text comes from the content_Manage skin string.
        View slidView = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            slidView = LayoutInflater.from(this.context).inflate(R.layout.item_menu_slide_box_top_title_more, null);
            holder.title = (TextView) slidView.findViewById(R.id.browse_box_top_title_tv);
            holder.rightTitle = (TextView) slidView.findViewById(R.id.browse_box_top_title_r_tv);
            holder.layout = (RelativeLayout) slidView.findViewById(R.id.vlayout);

            slidView.setTag(holder);
        } else {
            slidView = convertView;
            holder = (ItemViewHolder) slidView.getTag();
        }
        if (null != holder.title) {
            holder.title.setText(item.title);
            holder.title.setTextColor(ThemeColors.textColor);
        }
        if (null != holder.rightTitle) {
            // The link's outline is rebuilt on every bind from the width_1 and width_12 dimension
            // resources and the text color at 30% alpha, so it follows theme changes.
            GradientDrawable bg = new ShapeDrawableBuilder().build((int)WAApplication.instance.getResources().getDimension(R.dimen.width_1),
                    SkinResources.getAlphaColor(0.3f, ThemeColors.textColor), (int) WAApplication.instance.getResources().getDimension(R.dimen.width_12),
                    false, -1, 255);
            holder.rightTitle.setBackground(bg);
            holder.rightTitle.setTextColor(ThemeColors.textColor);
            holder.rightTitle.setText(SkinResources.getString("content_Manage"));
            holder.rightTitle.setVisibility(View.VISIBLE);
            // The listener is checked at bind time. A listener set later only takes effect once
            // this row is bound again.
            if (this.manageClickListener != null) {
                holder.rightTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // item.type is captured from this bind, so a recycled row reports the type
                        // of the item it currently shows.
                        manageClickListener.onManageClick(item.type);
                    }
                });
            }
        }
        if (null != holder.layout) {
            // Same 4% text-color tint as the other box pieces, so title, content and caps read as
            // one block.
            holder.layout.setBackgroundColor(SkinResources.getAlphaColor(0.04f, ThemeColors.textColor));
        }

        return slidView;
    }

    private View createBoxTopTitleView(MenuSlideItem item, View convertView) {
        // Uses the same view ids as the manage variant but a different layout. The right title is
        // kept GONE, so its text and click handler are prepared but not shown.
        View slidView = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            slidView = LayoutInflater.from(this.context).inflate(R.layout.item_menu_slide_box_top_title, null);
            holder.title = (TextView) slidView.findViewById(R.id.browse_box_top_title_tv);
            holder.rightTitle = (TextView) slidView.findViewById(R.id.browse_box_top_title_r_tv);
            holder.layout = (RelativeLayout) slidView.findViewById(R.id.vlayout);

            slidView.setTag(holder);
        } else {
            slidView = convertView;
            holder = (ItemViewHolder) slidView.getTag();
        }
        if (null != holder.title) {
            holder.title.setText(item.title);
            holder.title.setTextColor(ThemeColors.textColor);
        }
        if (null != holder.rightTitle) {
            // The link is hidden on every bind, so a recycled row never shows it, whatever its
            // previous state.
            holder.rightTitle.setVisibility(View.GONE);
            holder.rightTitle.setTextColor(ThemeColors.secondaryTextColor);
            holder.rightTitle.setText("Manage");
            if (this.manageClickListener != null) {
                holder.rightTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        manageClickListener.onManageClick(item.type);
                    }
                });
            }
        }
        if (null != holder.layout) {
            holder.layout.setBackgroundColor(SkinResources.getAlphaColor(0.04f, ThemeColors.textColor));
        }

        return slidView;
    }

    private View createBoxTopView(View convertView) {
        // Rounded top cap of a boxed group. Like the bottom cap, it only retints the layout
        // background, which must exist.
        View slidView = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            slidView = LayoutInflater.from(context).inflate(R.layout.item_menu_slide_box_top, null);
            holder.layout = (RelativeLayout) slidView.findViewById(R.id.browse_box_top_rl);

            slidView.setTag(holder);
        } else {
            slidView = convertView;
            holder = (ItemViewHolder) slidView.getTag();
        }
        if (null != holder.layout) {
            holder.layout.getBackground().setTint(SkinResources.getAlphaColor(0.04f, ThemeColors.textColor));
        }

        return slidView;
    }

    private View createContentView(MenuSlideItem item, int position, View convertView, ViewGroup parent) {
        // Builds a content row. First it wires the click and sets the base icon and title, then
        // the style branch overrides icon, colors and backgrounds.
        View slidView = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            int id = R.layout.item_menu_slide;
            // The layout is chosen only at inflate time. A recycled row keeps the layout it was
            // inflated with, so this flag must not change while rows exist.
            if (AppConfig.useMuzo2Style) {
                id = R.layout.item_menu_slide_muzo2;
            } else {
                id = R.layout.item_menu_slide;
            }
            slidView = LayoutInflater.from(context).inflate(id, null);
            holder.icon = (ImageView) slidView.findViewById(R.id.vicon);
            holder.title = (TextView) slidView.findViewById(R.id.vtitle);
            holder.layout = (RelativeLayout) slidView.findViewById(R.id.vlayout);
            holder.moreIcon = (ImageView) slidView.findViewById(R.id.vmore);
            holder.subtitle = (TextView) slidView.findViewById(R.id.vsubtitle);
            holder.betaTips = (TextView) slidView.findViewById(R.id.beta_tips);
            holder.divider = (View) slidView.findViewById(R.id.vspilt);
            slidView.setTag(holder);
        } else {
            slidView = convertView;
            holder = (ItemViewHolder) slidView.getTag();
        }
        // Rebinding the click on every call keeps a recycled row reporting its current position
        // and item.
        bindLayoutClick(position, item, holder);
        bindIconAndTitle(holder, item);
        if (AppConfig.useMuzo2Style) {
            // Beta tips are always hidden in this style; no branch shows them.
            if (holder.betaTips != null) {
                holder.betaTips.setVisibility(View.GONE);
            }

            if (holder.subtitle != null) {
                // item.type must be non-null. Only the favorite row shows a song count.
                if (item.type.equals("favorite")) {
                    holder.subtitle.setVisibility(View.VISIBLE);
                    String title = "";
                    int count = item.getCounts();
                    title = count + " ";
                    // Counts of 0 or 1 pick the singular word and larger counts the plural. For
                    // example, 5 becomes "5 " followed by the content__Songs string.
                    if (count <= 1) {
                        title = title + SkinResources.getString("content__Song");
                    } else {
                        title = title + SkinResources.getString("content__Songs");
                    }
                    holder.subtitle.setText(title);
                    holder.subtitle.setTextColor(ThemeColors.secondaryTextColor);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
            }

            if (holder.moreIcon != null) {
                holder.moreIcon.setVisibility(View.VISIBLE);
                // Tinting by resource name may return null, and in that case the icon set on an
                // earlier bind stays.
                Drawable dr = SkinResources.tintDrawable("devicelist_settings_more_default", SkinResources.getAlphaColor(0.3f, ThemeColors.textColor));
                if (dr != null) {
                    holder.moreIcon.setImageDrawable(dr);
                }
            }

            if (holder.title != null) {
                holder.title.setTextColor(ThemeColors.textColor);
            }

            if (holder.layout != null) {
                // Row and divider share the 4% text-color tint used by the box rows.
                holder.layout.setBackgroundColor(SkinResources.getAlphaColor(0.04f, ThemeColors.textColor));
            }
            if (holder.divider != null) {
                holder.divider.setBackgroundColor(SkinResources.getAlphaColor(0.04f, ThemeColors.textColor));
            }
        } else {
            // Chosen-row styling. The three stream types in the condition set their icon resource
            // directly. Other types load the drawable from getItemIcon and, in black menu style,
            // tint it black. Both paths put the highlight-tinted chosen drawable behind the row,
            // and fall back to the untinted one when tinting returns null.
            if (selectedPosition == position) {
                String t = item.type;
                // getItemIcon overrides iconID for known type strings. For example, type
                // "favorite" yields sourcemanage_sourcehome_002_selected whatever iconID holds.
                int icon_id = getItemIcon(item);
                if (t.equals("spotify") || t.equals("deezer") || t.equals("Prime")) {
                    holder.icon.setImageResource(icon_id);
                    Drawable dSelector = WAApplication.instance.getResources().getDrawable(R.drawable.icon_menu_choosed);
                    Drawable sourceSelector = SkinResources.tintDrawable(dSelector, ThemeColors.highlightColor);
                    if (AppConfig.useBlackMenuStyle) {
                        // Black menu style uses opaque black text on the chosen row instead of the
                        // menu_choosed color.
                        holder.title.setTextColor(0xFF000000);
                    } else {
                        holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                    }
                    if (!AppConfig.useMuzo2Style) {
                        if (sourceSelector != null) {
                            holder.layout.setBackgroundDrawable(sourceSelector);
                        } else {
                            holder.layout.setBackground(dSelector);
                        }
                    }

                } else {
                    Drawable dr = WAApplication.instance.getResources().getDrawable(icon_id);
                    Drawable dSelector = WAApplication.instance.getResources().getDrawable(R.drawable.icon_menu_choosed);
                    Drawable sourceSelector = SkinResources.tintDrawable(dSelector, ThemeColors.highlightColor);
                    // Set before the style check so that black menu style can replace it with
                    // black text.
                    holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                    if (AppConfig.useBlackMenuStyle) {
                        if (dr != null) {
                            Drawable bg = SkinResources.tintDrawable(dr, Color.parseColor("#000000"));
                            if (bg != null) {
                                holder.icon.setImageDrawable(bg);
                            }
                        }
                        holder.title.setTextColor(0xFF000000);
                    } else {
                        holder.icon.setImageDrawable(dr);
                    }

                    if (!AppConfig.useMuzo2Style) {
                        if (sourceSelector != null) {
                            holder.layout.setBackgroundDrawable(sourceSelector);
                        } else {
                            holder.layout.setBackgroundDrawable(dSelector);
                        }
                    }
                }
            } else {
                // Unchosen-row styling. All rows get the select_icon_menu_choosed background and
                // menu_choosed_none text. Two of the three stream types then swap in a fixed icon
                // in place of the getItemIcon result.
                String t = item.type;
                int icon_id = getItemIcon(item);
                if (t.equals("spotify") || t.equals("deezer") || t.equals("Prime")) {
                    // For this type, black menu style picks the unselected variant instead of the
                    // browse icon.
                    if (t.equals("spotify")) {
                        icon_id = (R.drawable.icon_browse_muzo2_spotify);
                        if (AppConfig.useBlackMenuStyle) {
                            icon_id = R.drawable.sourcemanage_spotify_012_unselected;
                      }
                    } else if (t.equals("deezer")) {
                        icon_id = (R.drawable.sourcemanage_sourcehome_024_selected);
                    }

                    holder.layout.setBackgroundResource(R.drawable.select_icon_menu_choosed);
                    holder.icon.setImageResource(icon_id);
                    holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed_none));
                    if (AppConfig.useMuzo2Style) {
                        holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                    }
                } else {
                    Drawable dr = WAApplication.instance.getResources().getDrawable(icon_id);
                    holder.layout.setBackgroundResource(R.drawable.select_icon_menu_choosed);
                    holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed_none));
                    if (AppConfig.useMuzo2Style) {
                        holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                    }
                    // Black menu style tints unchosen icons with the theme text color, while the
                    // chosen branch above tints them black.
                    if (AppConfig.useBlackMenuStyle) {
                        if (dr != null) {
                            Drawable bg = SkinResources.tintDrawable(dr, ThemeColors.textColor);
                            if (bg != null) {
                                holder.icon.setImageDrawable(bg);
                            }
                        }
                    } else {
                        holder.icon.setImageDrawable(dr);
                    }
                }
            }

            if (AppConfig.useMuzo2Style && holder.moreIcon != null) {
                if (item.type.equals("add_musice_service")) {
                    holder.moreIcon.setVisibility(View.GONE);
                } else {
                    holder.moreIcon.setVisibility(View.VISIBLE);
                    Drawable dr = SkinResources.tintDrawable("devicelist_settings_more_default", ThemeColors.textColor);
                    if (dr != null) {
                        holder.moreIcon.setImageDrawable(dr);
                    }
                }
            }
        }

        return slidView;
    }

    private int getItemIcon(MenuSlideItem item) {
        // Resolves a content row's icon by exact, case-sensitive match on item.type, and unknown
        // types keep item.iconID. For example, "tfcard" gives sourcemanage_home_004_selected, but
        // "TFCARD" keeps iconID. The type must be non-null.
        int icon_id = item.iconID;
        String t = item.type;
        if (t.equals("favorite")) {
            icon_id = R.drawable.sourcemanage_sourcehome_002_selected;
        } else if (t.equals("music")) {
            icon_id = R.drawable.sourcemanage_sourcehome_003_selected;
        } else if (t.equals("search")) {
            icon_id = R.drawable.sourcemanage_sourcehome_001_selected;
        } else if (t.equals("douban")) {
            icon_id = R.drawable.sourcemanage_sourcehome_007_selected;
        } else if (t.equals("pandora")) {
            icon_id = R.drawable.sourcemanage_sourcehome_005_selected;
        } else if (t.equals("TuneIn")) {
            icon_id = R.drawable.sourcemanage_sourcehome_006_selected;
        } else if (t.equals("Ximalaya")) {
            icon_id = R.drawable.sourcemanage_sourcehome_009_selected;
        } else if (t.equals("spotify")) {
            icon_id = R.drawable.sourcemanage_spotify_012_unselected;
            // With useMuzo2Style on, the unselected variant assigned just above is kept. Otherwise
            // the plain drawable replaces it. The same rule appears again further down for another
            // type.
            if (AppConfig.useMuzo2Style) {
            } else {
                icon_id = R.drawable.sourcemanage_spotify_012; }
        } else if (t.equals("light_ctrl")) {
            icon_id = R.drawable.icon_menu_lightctrl_pressed;
        } else if (t.equals("IHeartRadio")) {
            icon_id = R.drawable.sourcemanage_sourcehome_008_selected;
        } else if (t.equals("Qingtingfm")) {
            icon_id = R.drawable.sourcemanage_sourcehome_011_selected;
        } else if (t.equals("tfcard")) {
            icon_id = R.drawable.sourcemanage_home_004_selected;
        } else if (t.equals("downloaded")) {
            icon_id = R.drawable.sourcemanage_home_005_selected;
        } else if (t.equals("QQPlayer")) {
            icon_id = R.drawable.sourcemanage_sourcehome_012_selected;
        } else if (t.equals("TiDal")) {
            icon_id = R.drawable.sourcemanage_sourcehome_013_selected;
        } else if (t.equals("Rhapsody")) {
            icon_id = R.drawable.sourcemanage_sourcehome_016_selected;
        } else if (t.equals("Aldi Life Muisk")) {
            icon_id = R.drawable.sourcemanage_sourcehome_aldi_selected;
        } else if (t.equals("Amazon")) {
            icon_id = R.drawable.sourcemanage_sourcehome_023_selected;
        } else if (t.equals("Qobuz")) {
            icon_id = R.drawable.sourcemanage_sourcehome_022_selected;
        } else if (t.equals("add_musice_service")) {
            icon_id = R.drawable.sourcemanage_sourcehome_017_selected;
        } else if (t.equals("deezer") || t.equals("deezer2")) {
            icon_id = R.drawable.sourcemanage_sourcehome_024_selected;
        } else if (t.equals("radiode")) {
            icon_id = R.drawable.sourcemanage_sourcehome_025_selected;
        } else if (t.equals("baiduvoice")) {
            icon_id = R.drawable.sourcemanage_sourcehome_032;
        } else if (t.equals("duerosskillsstore")) {
            icon_id = R.drawable.sourcemanage_sourcehome_034_selected;
        } else if (t.equals("tencent tvs")) {
            icon_id = R.drawable.sourcemanage_sourcehome_030_selected;
        } else if (t.equals("vTuner")) {
            icon_id = R.drawable.sourcemanage_sourcehome_018_selected;
        } else if (t.equals("BaiduWithXiaodu")) {
            icon_id = R.drawable.sourcemanage_sourcehome_046_selected;
        } else if (t.equals("QQFM")) {
            icon_id = R.drawable.sourcemanage_sourcehome_015_selected;
        } else if (t.equals("Internet Radio")) {
            icon_id = R.drawable.sourcemanage_sourcehome_048_selected;
        } else if (t.equals("Zentalia Spotify")) {
            icon_id = R.drawable.sourcemanage_spotify_012_unselected;
            if (AppConfig.useMuzo2Style) {} else {
                icon_id = R.drawable.sourcemanage_spotify_012; }
        } else if (t.equals("SoundMachine")) {
            icon_id = R.drawable.sourcemanage_sourcehome_049;
        } else if (t.equals("Calm Radio")) {
            icon_id = R.drawable.sourcemanage_sourcehome_050;
        } else if(t.equals("Sound Cloud")) {
            icon_id = R.drawable.sourcemanage_sourcehome_051;
        } else if(t.equals("RadioParadise")) {
            icon_id = R.drawable.sourcemanage_sourcehome_052;
        }
        return icon_id;
    }

    private View createDeviceSourceView(MenuSlideItem item, View convertView) {
        // Builds the row that holds a grid of device sources. A new DeviceSourceAdapter and
        // GridLayoutManager are created on every bind, so a recycled row always shows the sources
        // of its current item.
        View sliderView = null;
        DeviceSourceViewHolder holder = null;
        if (convertView == null) {
            holder = new DeviceSourceViewHolder();
            sliderView = LayoutInflater.from(context).inflate(R.layout.view_menu_slide_device_source, null);
            holder.deviceSourceList = (RecyclerView) sliderView.findViewById(R.id.device_source_rv);
            holder.layout = (RelativeLayout) sliderView.findViewById(R.id.vlayout);

            sliderView.setTag(holder);
        } else {
            sliderView = convertView;
            // The tag is read from convertView, which is the same object as sliderView in this
            // branch.
            holder = (DeviceSourceViewHolder) convertView.getTag();
        }
        DeviceSourceAdapter adapter = new DeviceSourceAdapter(context);
        adapter.setSources(item.getDevicesources());
        // Four columns, so six sources fill one row of four and a second row of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        if (null != holder.deviceSourceList) {
            holder.deviceSourceList.setLayoutManager(gridLayoutManager);
            holder.deviceSourceList.setAdapter(adapter);
        }
        if (null != holder.layout) {
            holder.layout.setBackgroundColor(SkinResources.getAlphaColor(0.04f, ThemeColors.textColor));
        }

        // Forwards each pick to the menu's source listener. The field is read when the pick
        // happens, and a null listener drops it.
        adapter.setOnSourceSelectListener(new DeviceSourceAdapter.OnSourceSelectListener() {
            @Override
            public void onSourceSelect(String source) {
                if (sourceClickListener != null) {
                    sourceClickListener.onSourceClick(source);
                }
            }
        });
        return sliderView;
    }

    private View createSearchView(MenuSlideItem item, int position, View convertView, ViewGroup parent) {
        // Search entry row with a fixed label taken from skin strings. Its tap reports the
        // position and item captured at bind time, as content rows do.
        View slidView = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            slidView = LayoutInflater.from(this.context).inflate(R.layout.item_menu_slide_search, null);
            holder.layout = (RelativeLayout) slidView.findViewById(R.id.item_menu_slide_search);
            holder.icon = (ImageView) slidView.findViewById(R.id.icon_search);
            holder.title = (TextView) slidView.findViewById(R.id.item_slide_search_tv);

            slidView.setTag(holder);
        } else {
            slidView = convertView;
            holder = (ItemViewHolder) slidView.getTag();
        }
        if (null != holder.layout) {
            // Both the layout and the icon need a background in the inflated layout. The tints are
            // the text color at 10% for the row, 80% for the icon backdrop and 60% for the label.
            holder.layout.getBackground().setTint(SkinResources.getAlphaColor(0.1f, ThemeColors.textColor));
            // A new listener replaces the old one on every bind, so recycled rows report the
            // current position.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position, item);
                    }
                }
            });
        }
        if (null != holder.icon) {
            holder.icon.getBackground().setTint(SkinResources.getAlphaColor(0.8f, ThemeColors.textColor));
        }
        if (null != holder.title) {
            holder.title.setText(SkinResources.getString("search_Search"));
            holder.title.setTextColor(SkinResources.getAlphaColor(0.6f, ThemeColors.textColor));
        }
        return slidView;
    }

    private View createSeparatorView(MenuSlideItem item, int position, View convertView, ViewGroup parent) {
        // Shared by separator and coming-soon rows. The holder keeps no view references here, so
        // bindIconAndTitle changes nothing.
        View slidView = null;
        ItemViewHolder holder = null;

        if (convertView == null) {
            holder = new ItemViewHolder();
            slidView = LayoutInflater.from(context).inflate(R.layout.item_menu_slide_sperator, null);
            slidView.setTag(holder);
        } else {
            slidView = convertView;
            holder = (ItemViewHolder) slidView.getTag();
        }

        bindIconAndTitle(holder, item);
        // The vicon view is looked up on every call. Its background comes from item.iconID, which
        // must be a valid drawable id.
        View dot = slidView.findViewById(R.id.vicon);
        dot.setBackgroundResource(item.iconID);
        return slidView;
    }

    private View createSwitchModeView(MenuSlideItem item, int position, View convertView, ViewGroup parent) {
        // Builds a row for a selectable input mode. After the shared click and icon binding, it
        // chooses one of three styles: the device is in its default state, the device is in this
        // row's mode, or neither. The switch icon shows only in the second case, and for
        // PLM_CLOUD_PLAY in the first.
        View slidView = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            slidView = LayoutInflater.from(context).inflate(R.layout.item_menu_slide_switchmode, null);
            holder.icon = (ImageView) slidView.findViewById(R.id.vicon);
            holder.title = (TextView) slidView.findViewById(R.id.vtitle);
            holder.switchIcon = (ImageView) slidView.findViewById(R.id.vswitchmode);
            holder.layout = (RelativeLayout) slidView.findViewById(R.id.vlayout);
            slidView.setTag(holder);
        } else {
            slidView = convertView;
            holder = (ItemViewHolder) convertView.getTag();
        }
        bindLayoutClick(position, item, holder);
        bindIconAndTitle(holder, item);
        // getDeviceState() must return non-null. The current state and the default state are each
        // read once per bind.
        DeviceState devStatus = MenuSlideManager.getInstance().getDeviceState();
        int plmMode = devStatus.getState();
        int defaultMode = devStatus.defaultState();

        // Map the item type to the device's play mode id and its highlighted icon
        int iconResid = R.drawable.icon_menu_interf_ap;
        // For example, type plm_bluetooth gives mode 2. With a device state of 2 and a default
        // state other than 2, the row takes the active branch and shows its switch icon.
        int switchMode = 0;
        if (item.type.equals("plm_line-in")) {
            switchMode = 1;
            iconResid = R.drawable.icon_menu_interf_bp;
        } else if (item.type.equals("plm_radio")) {
            switchMode = 7;
            iconResid = R.drawable.sourcemanage_sourcehome_radio_selected;
        } else if (item.type.equals("plm_line-in2")) {
            switchMode = 8;
            if (AppConfig.useMuzo2Style) {
                iconResid = R.drawable.sourcemanage_sourcehome_linein2_selected_muzo2;
            } else {
                iconResid = R.drawable.sourcemanage_sourcehome_linein2_selected;
            }
        } else if (item.type.equals("plm_bluetooth")) {
            switchMode = 2;
            iconResid = R.drawable.icon_menu_bt_p;
        } else if (item.type.equals("plm_udisk")) {
            // These two mode numbers only need to equal what DeviceState reports for the input,
            // and they are compared the same way as the small numbers.
            switchMode = 9999;
            iconResid = R.drawable.icon_menu_usb_p;
        }else if(item.type.equals("plm_tfcard")) {
            switchMode = 9998;
            iconResid = R.drawable.icon_menu_tf_pressed;
        } else if (item.type.equals("plm_optical")) {
            // This type sets no icon of its own, so the default interface icon assigned above is
            // kept.
            switchMode = 4;
        } else if (item.type.equals("plm_optical2")) {
            switchMode = 18;
        } else if (item.type.equals("plm_coaxial")) {
            switchMode = 6;
            iconResid = R.drawable.sourcemanage_sourcehome_037_selected;
        } else if (item.type.equals("plm_coaxial2")) {
            switchMode = 19;
            iconResid = R.drawable.sourcemanage_sourcehome_037_selected;
        } else if (item.type.equals("plm_ext_usb")) {
            switchMode = 3;
            iconResid = R.drawable.icon_menu_usb_p;
        } else if (item.type.equals("plm_rca")) {
            switchMode = 5;
            if (AppConfig.useMuzo2Style) {
                iconResid = R.drawable.icon_menu_rcaf_muzo2;
            } else {
                iconResid = R.drawable.icon_menu_rcaf; }
        } else if (item.type.equals("plm_xlr")) {
            switchMode = 9;
            iconResid = R.drawable.sourcemanage_sourcehome_035_selected;
        } else if (item.type.equals("PLM_HDMI")) {
            switchMode = 10;
            iconResid = R.drawable.sourcemanage_sourcehome_043_selected;
        } else if(item.type.equals("PLM_CD")) {
            switchMode = 11;
            iconResid = R.drawable.sourcemanage_sourcehome_047_selected;
        } else if (item.type.equals("plm_phono")) {
            switchMode = 16;
            iconResid = R.drawable.sourcemanage_sourcehome_049_selected;
        } else if (item.type.equals("PLM_CLOUD_PLAY")) {
            // PLM_CLOUD_PLAY and unmatched types take the default state as their mode. The middle
            // branch therefore never matches them: a state equal to the default takes the first
            // branch, and any other state differs from their mode as well.
            switchMode = defaultMode;
            iconResid = R.drawable.sourcemanage_sourcehome_044_default;
        } else if (item.type.equals("plm_arc")) {
            switchMode = 22;
            iconResid = R.drawable.selector_icon_menu_arc;
        } else if (item.type.equals("DAB")) {
            switchMode = 17;
            iconResid = R.drawable.sourcemanage_sourcehome_radio_selected;
        } else {
            switchMode = defaultMode;
            // Unmatched types also get icon 0, which the inactive branch checks for before loading
            // it.
            iconResid = 0;
        }

        // Default-state branch, checked first, so it wins even when the default equals this row's
        // mode. Rows show their normal icon and text, and only PLM_CLOUD_PLAY is marked with its
        // selected icon and visible switch icon.
        if (plmMode == defaultMode) {
            int flagDefault = WAApplication.instance.getResources().getColor(R.color.transparent);
            int flagChose = ThemeColors.highlightColor;

            if (AppConfig.useBlackMenuStyle) {
                Drawable dr = WAApplication.instance.getResources().getDrawable(item.iconID);
                if (dr != null) {
                    Drawable bg = SkinResources.tintDrawable(dr, ThemeColors.textColor);
                    if (bg != null) {
                        holder.icon.setImageDrawable(bg);
                    }
                }
                holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed_none));
            } else {
                holder.icon.setImageResource(item.iconID);
                holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed_none));
                if (AppConfig.useMuzo2Style) {
                    // Under useMuzo2Style, plm_rca keeps its untinted resource, while every other
                    // type gets its icon tinted with the text color.
                    if (!item.type.equals("plm_rca")) {
                        Drawable dr = WAApplication.instance.getResources().getDrawable(item.iconID);
                        if (dr != null) {
                            Drawable ic = SkinResources.tintDrawable(dr, ThemeColors.textColor);
                            if (ic != null) {
                                holder.icon.setImageDrawable(ic);
                            }
                        }
                    }
                    holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                }
            }

            // Pairs transparent with icon_menu_choosed_none and the highlight color with
            // icon_menu_choosed, as the inactive branch does.
            Drawable bgDrawable = SkinResources.createSelectorDrawable("icon_menu_choosed_none", flagDefault, "icon_menu_choosed", flagChose);
            slidView.setBackground(bgDrawable);
            // INVISIBLE rather than GONE keeps the icon's space, so titles line up with rows that
            // show it.
            holder.switchIcon.setVisibility(View.INVISIBLE);
            if (item.type.equals("PLM_CLOUD_PLAY")) {
                if (AppConfig.useBlackMenuStyle) {
                    // The check mark is wrapped before tinting and tinted opaque black, like the
                    // icon below.
                    Drawable dr = WAApplication.instance.getResources().getDrawable(R.drawable.icon_menu_plm_checked);
                    if (dr != null) {
                        Drawable cDrawable = SkinResources.wrapDrawable(dr);
                        if (cDrawable != null) {
                            Drawable bg = SkinResources.tintDrawable(cDrawable, 0xFF000000);
                            holder.switchIcon.setImageDrawable(bg);
                        }
                    }
                    dr = WAApplication.instance.getResources().getDrawable(iconResid);
                    if (dr != null) {
                        Drawable ic = SkinResources.tintDrawable(dr, 0xFF000000);
                        if (ic != null) {
                            holder.icon.setImageDrawable(ic);
                        }
                    }
                    holder.title.setTextColor(0xFF000000);
                    holder.title.setTextColor(0xFF000000);
                    holder.switchIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.icon.setImageResource(R.drawable.sourcemanage_sourcehome_044_selected);
                    holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                    holder.switchIcon.setVisibility(View.VISIBLE);
                }
            }
        } else if (plmMode == switchMode) {
            int flagChose = WAApplication.instance.getResources().getColor(R.color.transparent);
            int flagDefault = ThemeColors.highlightColor;

            // Black menu style draws both the check mark and the mode icon in opaque black.
            if (AppConfig.useBlackMenuStyle) {
                Drawable dr = WAApplication.instance.getResources().getDrawable(R.drawable.icon_menu_plm_checked);
                if (dr != null) {
                    Drawable bg = SkinResources.wrapDrawable(dr);
                    if (bg != null) {
                        Drawable bg1 = SkinResources.tintDrawable(bg, 0xFF000000);
                        holder.switchIcon.setImageDrawable(bg1);
                    }
                }
                dr = WAApplication.instance.getResources().getDrawable(iconResid);
                if (dr != null) {
                    Drawable ic = SkinResources.tintDrawable(dr, 0xFF000000);
                    if (ic != null) {
                        holder.icon.setImageDrawable(ic);
                    }
                }
                holder.title.setTextColor(0xFF000000);
                if (item.type.equals("PLM_CLOUD_PLAY")) {
                    holder.icon.setImageResource(R.drawable.sourcemanage_sourcehome_044_default);
                    holder.title.setTextColor(0xFF000000);
                    holder.switchIcon.setVisibility(View.VISIBLE);
                }
            } else {
                // Shows the mode's highlight icon from the mapping above. Under useMuzo2Style it
                // is replaced by the tinted item icon, except for plm_rca.
                holder.icon.setImageResource(iconResid);
                holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                if (AppConfig.useMuzo2Style) {
                    if (!item.type.equals("plm_rca")) {
                        Drawable dr = WAApplication.instance.getResources().getDrawable(item.iconID);
                        if (dr != null) {
                            Drawable ic = SkinResources.tintDrawable(dr, ThemeColors.textColor);
                            if (ic != null) {
                                holder.icon.setImageDrawable(ic);
                            }
                        }
                    }
                }
            }

            // The two colors are paired the other way round from the other branches: the highlight
            // color goes with icon_menu_choosed_none and transparent with icon_menu_choosed.
            Drawable bgDrawable = SkinResources.createSelectorDrawable("icon_menu_choosed_none", flagChose, "icon_menu_choosed", flagDefault);
            slidView.setBackground(bgDrawable);
            holder.switchIcon.setVisibility(View.VISIBLE);
        } else {
            // Inactive branch: the device is neither in its default state nor in this row's mode.
            int flagDefault = WAApplication.instance.getResources().getColor(R.color.transparent);
            int flagChose = ThemeColors.highlightColor;

            if (AppConfig.useBlackMenuStyle) {
                // When iconResid is 0, black menu style leaves the icon from bindIconAndTitle in
                // place.
                if (iconResid != 0) {
                    Drawable dr = WAApplication.instance.getResources().getDrawable(iconResid);
                    if (dr != null) {
                        Drawable bg = SkinResources.tintDrawable(dr, ThemeColors.textColor);
                        if (bg != null) {
                            holder.icon.setImageDrawable(bg);
                        }
                    }
                }
                holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed_none));
            } else {
                holder.icon.setImageResource(item.iconID);
                holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed_none));
                if (AppConfig.useMuzo2Style) {
                    if (!item.type.equals("plm_rca")) {
                        Drawable dr = WAApplication.instance.getResources().getDrawable(item.iconID);
                        if (dr != null) {
                            Drawable bg = SkinResources.tintDrawable(dr, ThemeColors.textColor);
                            if (bg != null) {
                                holder.icon.setImageDrawable(bg);
                            }
                        }
                    }
                    holder.title.setTextColor(context.getResources().getColor(R.color.menu_choosed));
                }
            }

            Drawable bgDrawable = SkinResources.createSelectorDrawable("icon_menu_choosed_none", flagDefault, "icon_menu_choosed", flagChose);
            slidView.setBackground(bgDrawable);
            // Hidden but still taking space, as in the default-state branch.
            holder.switchIcon.setVisibility(View.INVISIBLE);
        }
        return slidView;
    }

    private View createTopTitleView(View convertView) {
        // Only recolors the title. Its text is never set here, so it comes from the inflated
        // layout.
        View slidView = null;
        ItemViewHolder holder = null;
        if (convertView == null) {
            holder = new ItemViewHolder();
            slidView = LayoutInflater.from(context).inflate(R.layout.item_menu_slide_top_title, null);
            holder.title = (TextView) slidView.findViewById(R.id.browse_top_title_tv);

            slidView.setTag(holder);
        } else {
            slidView = convertView;
            holder = (ItemViewHolder) slidView.getTag();
        }


        if (null != holder.title) {
            holder.title.setTextColor(ThemeColors.textColor);
        }
        return slidView;
    }

    /**
     * Replaces the layout's click listener on every bind, so recycled rows report their current
     * position and item. The parameters are final so that the anonymous listener can capture them.
     * Rows without a layout get no click handling.
     */
    private void bindLayoutClick(final int position, final MenuSlideItem item, final ItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (holder.layout == null) {
            return;
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener field is read at tap time, so one set after binding still receives
                // the tap.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, item);
                }
            }
        });
    }

    /**
     * Sets icon and title from the item wherever the holder has those views. Builders that restyle
     * afterwards may override the icon, but the title text stays.
     */
    private void bindIconAndTitle(ItemViewHolder holder, MenuSlideItem item) {
        if (holder.icon != null) {
            holder.icon.setImageResource(item.iconID);
        }

        if (holder.title != null) {
            holder.title.setText(item.title);
        }
    }

    public void setOnSourceClickListener(OnSourceClickListener sourceClickListener) {
        this.sourceClickListener = sourceClickListener;
    }

    /**
     * Read at tap time, so it may be set or replaced at any point.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Must be set before box title rows are bound for their manage links to respond.
     */
    public void setOnManageClickListener(OnManageClickListener manageClickListener) {
        this.manageClickListener = manageClickListener;
    }
}
