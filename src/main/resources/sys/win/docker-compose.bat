@echo off
rem Runs docker-compose on a docker-machine host: docker-compose.bat <up|down> <machine> <compose file>...
set command=%1
set machine=%2
set files=
shift
shift
:files
if "%~1"=="" goto run
set files=%files% -f %1
shift
goto files
:run
for /f "tokens=*" %%i in ('docker-machine env --shell cmd %machine%') do %%i
if "%command%"=="up" (
	docker-compose %files% up -d
) else (
	docker-compose %files% down
)
