adSDK=1
interstitialFreq=5
