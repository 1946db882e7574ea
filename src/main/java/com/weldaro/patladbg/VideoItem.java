package com.weldaro.patladbg;

/**
 * One video or live class from the school server. A list row shows its title and date.
 */
public class VideoItem {
    String title;
    String date;
    String link;

    @Override
    public String toString() {
        return title + "\n" + date;
    }
}
