package com.telrania.videoslideshow.rating;

/**
 * One row of the rating table: row 1 holds "Pixel" until the user has rated the app.
 */
public class RateDatabase {

    private int id;
    private String name;

    public RateDatabase(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
