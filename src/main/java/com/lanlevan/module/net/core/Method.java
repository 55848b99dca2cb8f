/*
 * HTTP verbs that NetManager switches on when it sends a request.
 */
package com.lanlevan.module.net.core;

public enum Method {
    GET,
    POST,
    HEAD
}
