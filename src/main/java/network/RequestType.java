/*
 * Tags each RequestSender call so the shared onResponse can tell a current-weather reply from a
 * forecast one.
 */
package network;

/** What a request asked for, handed back with its reply. */
public enum RequestType {
    WEATHER,
    FORECAST
}
