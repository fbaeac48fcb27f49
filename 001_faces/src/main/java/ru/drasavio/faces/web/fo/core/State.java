/*
 * Stages an Outcome can be marked with via its package-private state setter.
 */
package ru.drasavio.faces.web.fo.core;

enum State {

    SEND, RECEIVE, RETURN, POSTBACK, REDIRECT
}
