package com.zentalia.lpmsamazonmusicui.page;

/**
 * An album's or playlist's page (item types 2 and 1): its tracks under the detail header (Play,
 * Detail, Follow) that FragAMIndex shows for those types.
 */
public class FragAMDetail extends FragAMIndex {
}
