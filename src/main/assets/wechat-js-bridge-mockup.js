// wechat-js-bridge-mockup.js: the script GameUtils.readWechatBridgeJs reads for the WX slide page.
// Kept empty: WXSlideWebActivity talks to its page through its own "slide" interface.
