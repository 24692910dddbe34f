package com.tg.data.media

/** A JPEG of one colour (0xRRGGBB), made with the JDK's ImageIO. */
fun jpeg(width: Int, height: Int, rgb: Int): ByteArray {
    // The image is RGB without alpha, because the JDK's JPEG writer will not write an image with
    // an alpha channel.
    val image = java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB)
    for (y in 0 until height) for (x in 0 until width) image.setRGB(x, y, rgb)
    return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "jpg", it) }.toByteArray()
}
