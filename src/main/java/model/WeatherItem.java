/*
 * A plain holder of public string fields for one forecast slot. Wind speed and gust are each kept
 * in two units, and weatherIcon holds the image for iconCode.
 */
package model;

import android.graphics.Bitmap;

/** One 3-hour slot of a FORECAST reply. */
public class WeatherItem {
    public String date;
    public String time;
    public String unix;
    public String weatherMain;
    public String weatherDescription;
    public String iconCode;
    public Bitmap weatherIcon;
    public String temperatureCelsius;
    public String temperatureFahrenheit;
    public String humidity;
    public String pressure;
    public String windSpeedingM;
    public String windSpeedingKmh;
    public String windGust;
    public String windGustKmh;
}
