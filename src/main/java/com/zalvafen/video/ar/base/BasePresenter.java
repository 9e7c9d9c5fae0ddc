/*
 * Marker type with no methods; it bounds BaseFragment's presenter type.
 */
package com.zalvafen.video.ar.base;

public interface BasePresenter {
}
