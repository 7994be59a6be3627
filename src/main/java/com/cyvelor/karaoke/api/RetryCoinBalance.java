/*
 * Replays a card deposit from the fields of the CoinBalanceListener whose reply reported an
 * expired token.
 */
package com.cyvelor.karaoke.api;

class RetryCoinBalance implements Runnable {

    final CoinBalanceListener handler;

    RetryCoinBalance(CoinBalanceListener handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        ApiRequest.depositByCard(handler.userId, handler.token, handler.sessionId, handler.callback);
    }
}
