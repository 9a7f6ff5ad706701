package com.galsaza.action.rhapsody;

/**
 * The catalogue the Napster pages ask for.
 */
public class RhapsodyConfig {
    /** The catalogue parameter of the requests: "" for Napster, "&catalog=DE_ALDI_BOLT" for Aldi Life Musik. */
    public static String catalog = "";
}
