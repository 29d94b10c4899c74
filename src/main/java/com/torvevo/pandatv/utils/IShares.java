/*
 * Shareable entity that gives the link, image, digest and title used when sharing.
 */
package com.torvevo.pandatv.utils;

/**
 * 分享约束的实体
 */
public interface IShares {
    String getShareURL();

    String getShareImage();

    String getDigest();

    String getShareTitle();
}
