{
  "FontView": [
    {
      "name": "Photo Collage",
      "logo": "https://moreapps.example/moreapps/logo/1.png",
      "package": "com.example.photocollage",
      "image": "https://moreapps.example/moreapps/image/1.png"
    },
    {
      "name": "Font Studio",
      "logo": "https://moreapps.example/moreapps/logo/2.png",
      "package": "com.example.fontstudio",
      "image": "https://moreapps.example/moreapps/image/2.png"
    },
    {
      "name": "Sticker Maker",
      "logo": "https://moreapps.example/moreapps/logo/3.png",
      "package": "com.example.stickermaker",
      "image": "https://moreapps.example/moreapps/image/3.png"
    }
  ],
  "WildPhotoEditor": [
    {
      "name": "Font Studio",
      "logo": "https://moreapps.example/moreapps/logo/2.png",
      "package": "com.example.fontstudio",
      "image": "https://moreapps.example/moreapps/image/2.png"
    },
    {
      "name": "Sticker Maker",
      "logo": "https://moreapps.example/moreapps/logo/3.png",
      "package": "com.example.stickermaker",
      "image": "https://moreapps.example/moreapps/image/3.png"
    },
    {
      "name": "Frame Editor",
      "logo": "https://moreapps.example/moreapps/logo/4.png",
      "package": "com.example.frameeditor",
      "image": "https://moreapps.example/moreapps/image/4.png"
    },
    {
      "name": "Photo Collage",
      "logo": "https://moreapps.example/moreapps/logo/1.png",
      "package": "com.example.photocollage",
      "image": "https://moreapps.example/moreapps/image/1.png"
    }
  ]
}
