package com.brirolin.core.voice_enhancement;

public final class R {
    private R() {
    }

}
