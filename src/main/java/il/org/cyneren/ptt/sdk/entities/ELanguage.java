/*
 * Supported languages; English is the only value.
 */
package il.org.cyneren.ptt.sdk.entities;

public enum ELanguage
{
	en
}
