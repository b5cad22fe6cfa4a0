/*
 * Exposes the title bar of the trip detail screen to code that implements this view.
 */
package com.welvivik.motorcade.modules.analysis;

import com.welvivik.motorcade.widget.TitleBarView;

/**
 * 行程详情页：提供标题栏
 */
public interface IAnalysisDetailView {

    TitleBarView getTitleBarView();
}
