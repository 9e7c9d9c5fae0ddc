/*
 * Names the presenter role for downloads, which adds nothing beyond the base presenter.
 */
package com.zalvafen.video.ar.module.download;

import com.zalvafen.video.ar.base.BasePresenter;

public interface DownloadContract {

	interface DownloadPresenter extends BasePresenter {

	}

}
