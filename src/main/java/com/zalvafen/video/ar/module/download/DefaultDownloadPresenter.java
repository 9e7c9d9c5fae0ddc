/*
 * Implements the download presenter contract without adding any members.
 */
package com.zalvafen.video.ar.module.download;

public class DefaultDownloadPresenter implements DownloadContract.DownloadPresenter {
}
