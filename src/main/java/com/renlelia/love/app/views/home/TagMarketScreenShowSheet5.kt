package com.renlelia.love.app.views.home
