package com.sky.playerframework.player.coreplayer.common.player;
