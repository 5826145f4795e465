package com.apps.library.missions.model

/** The missions the config offers a country (config "missions"). */
class MissionInfo
