package com.alritia.uveandroidframework;

/**
 * This game's links and cross-promotion data. Each game is {package, name}.
 */
class GameConfig {

    // Menu badge URLs by badge number; an empty one opens nothing
    static final String[] badgeUrls = {
            "https://www.alritia.example/games",
            ""
    };

    // The series in order; the first one not installed is the sequel
    static final String[][] gameList = {
            {"com.alritia.uveandroidframework", "Uve"},
            {"com.alritia.uve2", "Uve 2"},
            {"com.alritia.uve3", "Uve 3"}
    };

    // December game
    static final String[] decemberGame = {"com.alritia.uvewinter", "Uve Winter"};

    // Easter game
    static final String[] easterGame = {"com.alritia.uvespring", "Uve Spring"};

    // November game
    static final String[] novemberGame = {"com.alritia.uveautumn", "Uve Autumn"};
}
