/*
 * A plain holder with public fields. The reply's values are kept as display-ready strings, and
 * iconBitmap carries the image that goes with the icon code.
 */
package model;

import android.graphics.Bitmap;

/** Current weather of one place, as parsed from a WEATHER reply and shown on the city screen. */
public class WeatherData {
    public String dateTime;
    public String temperatureCelsius;
    public String temperatureFahrenheit;
    public String humidity;
    public String pressure;
    public String windSpeed;
    public String windDirection;
    public String sunRise;
    public String sunSet;
    public String weatherMain;
    public String weatherDescription;
    public String icon;
    public Bitmap iconBitmap;
    public String city;
    public String state;
    public String country;
    public String postalCode;
}
