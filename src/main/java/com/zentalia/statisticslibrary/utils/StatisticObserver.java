package com.zentalia.statisticslibrary.utils;

import com.zentalia.statisticslibrary.bean.MessageStatistic;

/** An observer of the setup messages ({@link StatisticObservable}). */
public interface StatisticObserver {
    void update(MessageStatistic message);
}
