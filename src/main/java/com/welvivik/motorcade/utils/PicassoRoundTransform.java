package com.welvivik.motorcade.utils;

/**
 * Picasso transformation cutting the picture to a circle (for avatars): the crop of CircleTransform.
 */
public class PicassoRoundTransform extends CircleTransform {
}
