/*
 * Empty interface the error screen implements to attach to ErrorPresenter.
 */
package io.ellefen.amaretto.ui.error;

public interface ErrorView {
}
