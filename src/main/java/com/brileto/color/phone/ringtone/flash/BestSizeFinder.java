/*
 * Picks, from a video source's size list, the candidate that best fills an element's on-screen
 * box. The box is converted from pixels by the display density, and each candidate is fitted into
 * it with its aspect ratio kept. Candidates that would be enlarged past about three times, or that
 * would cover no more than half the box, are dropped. The largest fitted area wins, and ties go to
 * the scale closest to the density. Null is returned when nothing qualifies, including when the
 * list is empty.
 */
package com.brileto.color.phone.ringtone.flash;

import android.graphics.Point;

import java.util.List;

public final class BestSizeFinder {
    static SizeCandidate findBestSize(VideoAdElement videoAdElement, Element element) {
        VideoSource videoSource = videoAdElement.getVideoSource();
        Point point = element.style.size;
        List<SizeCandidate> sizes = videoSource.getSizes();
        float density = DisplayInfo.getInstance().density;
        // Example: a 360x640 px box at density 2 becomes 180x320, with ratio 0.5625 and area
        // 57600.
        double containerHeight = point.y / density;
        double containerWidth = point.x / density;
        double containerRatio = containerWidth / containerHeight;
        double containerArea = containerWidth * containerHeight;
        SizeCandidate best = null;
        // Starting at -1 means the first candidate that passes the filters always wins.
        double bestArea = -1.0;
        double bestScale = 0.0;
        for (SizeCandidate candidate : sizes) {
            int height = candidate.height;
            int width = candidate.width;
            double scaledWidth;
            double scaledHeight;
            // Fit the candidate into the container, keeping its aspect ratio
            if (containerRatio > (double) width / height) {
                scaledWidth = width * (containerHeight / height);
                scaledHeight = containerHeight;
            } else {
                // A 640x360 candidate in that box takes this branch: height is
                // 360*(180/640)=101.25 and width is 180, giving area 18225, which fails the
                // half-area test below.
                scaledHeight = height * (containerWidth / width);
                scaledWidth = containerWidth;
            }
            if (!(height < 0.33 * scaledHeight) && !(width < 0.33 * scaledWidth)) {
                double area = scaledWidth * scaledHeight;
                if (!(area <= 0.5 * containerArea)) {
                    if (area > bestArea) {
                        bestScale = height / scaledHeight;
                        bestArea = area;
                        best = candidate;
                    } else if (area == bestArea) {
                        // On equal area, prefer a scale that moves toward the display density
                        float currentDensity = DisplayInfo.getInstance().density;
                        double scale = height / scaledHeight;
                        if ((scale > bestScale && bestScale < currentDensity)
                                || (bestScale > currentDensity && scale < bestScale && scale > currentDensity)) {
                            best = candidate;
                            bestScale = scale;
                        }
                    }
                }
            }
        }
        return best;
    }
}
