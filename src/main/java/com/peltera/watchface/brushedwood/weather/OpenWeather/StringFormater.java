package com.peltera.watchface.brushedwood.weather.OpenWeather;

public class StringFormater {

    /**
     * Upper-cases the first letter of each space-separated word and lower-cases the rest; a run
     * of spaces counts as one. Empty input, or input starting with a space, returns "".
     */
    public static String capitalize(String s) {
        String[] split = s.split(" +");

        StringBuilder sb = new StringBuilder();

        if (split[0].length() > 0) {
            sb.append(Character.toUpperCase(split[0].charAt(0))).append(split[0].subSequence(1, split[0].length()).toString().toLowerCase());
            for (int i = 1; i < split.length; i++) {
                sb.append(" ").append(Character.toUpperCase(split[i].charAt(0))).append(split[i].subSequence(1, split[i].length()).toString().toLowerCase());
            }
        }

        return sb.toString();
    }
}
