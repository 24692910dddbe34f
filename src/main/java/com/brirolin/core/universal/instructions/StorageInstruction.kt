package com.brirolin.core.universal.instructions

/** The device's storage (SD card). */
class StorageInstruction {
    enum class State { NORMAL, NOT_EXIST }
}
