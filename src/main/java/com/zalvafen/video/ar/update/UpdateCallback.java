/*
 * Declares a public interface in the update package with no members.
 */
package com.zalvafen.video.ar.update;

public interface UpdateCallback {
}
