package com.mivato.loginext;

public final class R {
    private R() {
    }
}
