/*
 * Empty interface: it declares no methods, so implementing it only adds the type.
 */
package il.org.cyneren.ptt.api.response.fcm;

public interface IFcmResponse {
}
