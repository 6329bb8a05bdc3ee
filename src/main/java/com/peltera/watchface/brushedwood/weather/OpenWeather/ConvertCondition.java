package com.peltera.watchface.brushedwood.weather.OpenWeather;

// Conversion to Yahoo condition code

public class ConvertCondition {

    /**
     * Maps an OpenWeather condition id to a Yahoo condition code. The ranges never overlap and
     * nothing returns early, so at most one branch assigns and their order does not matter.
     */
    public static int ConvertConditionResult(int conditionCode) {

        // Any id that matches no branch returns 3200, including negatives and gaps such as
        // 505-510, 613-614, 772-780, 805-899 and 907-950.
        int yahooConditionCode = 3200; // Not available

        // 2xx: Thunderstorm
        if (conditionCode >= 200 && conditionCode <= 232) {
            yahooConditionCode = 4; // thunderstorms
        }

        // 3xx: Drizzle
        if (conditionCode >= 300 && conditionCode <= 321) {
            yahooConditionCode = 9; // drizzle
        }

        // 5xx:Rain
        if (conditionCode >= 500 && conditionCode <= 501) {
            yahooConditionCode = 11; // showers
        }
        if (conditionCode >= 502 && conditionCode <= 504) {
            yahooConditionCode = 12; // heavy rain
        }
        if (conditionCode == 511) {
            yahooConditionCode = 10; // freezing rain
        }
        if (conditionCode >= 520 && conditionCode <= 521) {
            yahooConditionCode = 11; // shower rain
        }
        if (conditionCode >= 522 && conditionCode <= 531) {
            yahooConditionCode = 12; // heavy intensity shower rain
        }

        // 6xx: Snow
        if (conditionCode == 600) {
            yahooConditionCode = 14; // light snow
        }
        if (conditionCode == 601) {
            yahooConditionCode = 16; // snow
        }
        if (conditionCode == 602) {
            yahooConditionCode = 41; // heavy snow
        }
        if (conditionCode >= 611 && conditionCode <= 612) {
            yahooConditionCode = 8; // sleet
        }
        if (conditionCode >= 615 && conditionCode <= 620) {
            yahooConditionCode = 5; // mix rain and sleet
        }
        if (conditionCode >= 621 && conditionCode <= 622) {
            yahooConditionCode = 10; // shower snow, freezing rain
        }

        // 7xx: Atmosphere
        if (conditionCode >= 701 && conditionCode <= 771) {
            // Every id from 701 to 771 maps to 15, so the range takes in ids between the ones
            // listed.
            yahooConditionCode = 15; // mist, smoke, haze, dust, fog, sand, ash
        }
        if (conditionCode == 781) {
            yahooConditionCode = 2; // tornado
        }

        // 8xx: Clouds
        if (conditionCode == 800) {
            yahooConditionCode = 32; // clear sky
        }
        if (conditionCode >= 801 && conditionCode <= 804) {
            yahooConditionCode = 44; // cloudy
        }

        // 9xx: Extreme
        if (conditionCode >= 900 && conditionCode <= 902) {
            yahooConditionCode = 2; // hurricane
        }
        if (conditionCode == 903) {
            yahooConditionCode = 25; // cold
        }
        if (conditionCode == 904) {
            yahooConditionCode = 36; // extreme heat
        }
        if (conditionCode == 905) {
            yahooConditionCode = 24; // windy
        }
        if (conditionCode == 906) {
            yahooConditionCode = 17; // heavy hail
        }

        // 95x: Additional
        if (conditionCode == 951) {
            yahooConditionCode = 32; // clear
        }
        if (conditionCode >= 952 && conditionCode <= 955) {
            yahooConditionCode = 20; // gentle breeze
        }
        if (conditionCode == 956) {
            yahooConditionCode = 24; // fresh breeze
        }
        if (conditionCode >= 957 && conditionCode <= 959) {
            yahooConditionCode = 24; // windy
        }
        if (conditionCode == 960) {
            yahooConditionCode = 37; // isolated thundershowers
        }
        // 961 and 962 share the tornado and hurricane code 2 with 781 and 900-902.
        if (conditionCode == 961 || conditionCode == 962) {
            yahooConditionCode = 2; // hurricane
        }

        return yahooConditionCode;
    }
}
